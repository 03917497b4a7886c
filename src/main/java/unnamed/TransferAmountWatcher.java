/*
 * Watches one field of the transfer edit screen, chosen by type. In onTextChanged, types 0, 4 and
 * every other value above 3 or below 0 reformat the cost-to, cost-from or commission input into
 * its display view and keyboard helper. They do this only while that input is visible. In
 * afterTextChanged, types 1 to 3 trigger recalculate with index type minus one, unless
 * updatingRates is set. beforeTextChanged and the private methods take no action.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import my.wallets.lite.Activity_editTransfer;

public final class TransferAmountWatcher implements TextWatcher {

    // Selects which field of the transfer screen this watcher serves
    public final int type;
    /**
     * Owning activity whose views, helpers and updatingRates flag the callbacks read and write.
     */
    public final Activity_editTransfer transfer;

    public TransferAmountWatcher(Activity_editTransfer transfer, int type) {
        this.type = type;
        this.transfer = transfer;
    }

    private void onEditableChanged(Editable editable) {
    }

    private void onEditableUpdated(Editable editable) {
    }

    private void onEditableFinished(Editable editable) {
    }

    private void onTextBeforeCostTo(int start, int count, int after, CharSequence s) {
    }

    private void onTextBeforeFirstRate(int start, int count, int after, CharSequence s) {
    }

    private void onTextBeforeSecondRate(int start, int count, int after, CharSequence s) {
    }

    private void onTextBeforeThirdRate(int start, int count, int after, CharSequence s) {
    }

    private void onTextBeforeCostFrom(int start, int count, int after, CharSequence s) {
    }

    private void onTextBeforeCommission(int start, int count, int after, CharSequence s) {
    }

    private void onTextFirstRate(int start, int count, int after, CharSequence s) {
    }

    private void onTextSecondRate(int start, int count, int after, CharSequence s) {
    }

    private void onTextThirdRate(int start, int count, int after, CharSequence s) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int i = this.type;
        Activity_editTransfer act = this.transfer;
        switch (i) {
            case 0:
                break;
            case 1:
                // While updatingRates is true, edits skip recalculation.
                if (!act.updatingRates) {
                    act.recalculate(0);
                    break;
                }
                break;
            case 2:
                if (!act.updatingRates) {
                    act.recalculate(1);
                    break;
                }
                break;
            case 3:
                if (!act.updatingRates) {
                    act.recalculate(2);
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int i = this.type;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        Double value;
        int i = this.type;
        Activity_editTransfer act = this.transfer;
        switch (i) {
            case 0:
                // When the input is hidden, neither the view nor the helper is touched and both
                // keep their old text.
                if (act.costToEdit.getVisibility() == View.VISIBLE) {
                    String text = null;
                    // text stays null when the input is empty or parseAmount returns null. Passing
                    // null to setText clears the view.
                    if (act.costToEdit.getText() != null && act.costToEdit.getText().length() > 0 && (value = AppUtils.parseAmount(act.costToEdit.getText().toString())) != null)
                        text = AppConstants.numberFormat.format(value);
                    act.costToView.setText(text);
                    // The helper receives the same string as the view, including null.
                    act.keyboardHelper3.text = text;
                    return;
                }
                return;
            case 1:
            case 2:
            case 3:
                return;
            case 4:
                if (act.costFromEdit.getVisibility() == View.VISIBLE) {
                    String text = null;
                    if (act.costFromEdit.getText() != null && act.costFromEdit.getText().length() > 0 && (value = AppUtils.parseAmount(act.costFromEdit.getText().toString())) != null)
                        text = AppConstants.numberFormat.format(value);
                    act.costFromView.setText(text);
                    act.keyboardHelper1.text = text;
                    return;
                }
                return;
            // Covers type 5 and any value not listed, all tied to the commission input.
            default:
                if (act.commissionEdit.getVisibility() == View.VISIBLE) {
                    String text = null;
                    if (act.commissionEdit.getText() != null && act.commissionEdit.getText().length() > 0 && (value = AppUtils.parseAmount(act.commissionEdit.getText().toString())) != null)
                        text = AppConstants.numberFormat.format(value);
                    act.commissionView.setText(text);
                    act.keyboardHelper2.text = text;
                    return;
                }
                return;
        }
    }
}
