package unnamed;

import android.content.Intent;
import android.view.View;

import my.wallets.lite.Activity_addPurse;
import my.wallets.lite.Activity_choicePurse;

/**
 * Buttons of the purse chooser: 0 the add-purse row opens the new purse screen, 1 the toggle shows
 * or hides the hidden purses, 2 back closes the chooser without a choice.
 */
public final class ViewClickListener implements View.OnClickListener {

    public final Activity_choicePurse activity;
    public final int kind;

    public ViewClickListener(Activity_choicePurse activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.startActivityForResult(new Intent(activity, Activity_addPurse.class), 0);
                return;
            case 1:
                activity.showAllItems = !activity.showAllItems;
                activity.rebuildPurseList();
                return;
            default:
                activity.finish();
        }
    }
}
