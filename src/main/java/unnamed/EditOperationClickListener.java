/*
 * Handles two buttons of the operation editing screen, chosen by mode. Mode 0 flips the operation
 * between cash and non-cash and refreshes the calculator, colours and groups; any other mode opens
 * the purse chooser.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import my.wallets.lite.Activity_choicePurse;
import my.wallets.lite.transaction.ActivityEditOperation;

public final class EditOperationClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityEditOperation operation;

    public EditOperationClickListener(ActivityEditOperation activityEditOperation, int mode) {
        this.mode = mode;
        this.operation = activityEditOperation;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        ActivityEditOperation operation = this.operation;
        switch (mode) {
            case 0: {
                int i = ActivityEditOperation.NONE;
                // Toggles from the current state, so repeated clicks alternate.
                operation.setCash(!operation.isCash());
                operation.calculator.refresh();
                operation.updateColors();
                operation.populateGroups();
                operation.hideKeyboard();
                return;
            }
            default: {
                operation.calculator.hide();
                operation.hideKeyboard();
                if (operation.selectedPurse == null) {
                    // Ensures selectedPurse is non-null before the chooser opens.
                    operation.selectedPurse = new Purse();
                }
                Intent intent = new Intent(operation.getBaseContext(), Activity_choicePurse.class);
                intent.setAction("android.intent.action.VIEW");
                // The chosen purse comes back to the activity under request code 1934.
                operation.startActivityForResult(intent, 1934);
                return;
            }
        }
    }
}
