/*
 * Watches one of the transfer screen's text fields, chosen by kind, and pushes each edit back into
 * the activity. Kinds 1 to 3 start an amount recalculation once the text has changed. Kind 0, kind
 * 4 and every other value copy a cost or commission edit field into its matching text view and
 * calculator after reformatting it. Both paths read and write fields on the shared activity, so
 * the watcher only works on a field of the screen it was built with.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import my.wallets.lite.Activity_addTransfer;

public final class AddTransferTextWatcher implements TextWatcher {
    /**
     * Selects the behavior: 0 for the cost-to edit, 1 to 3 for recalculation, 4 for the cost-from
     * edit, and any other value for the commission edit.
     */
    public final int kind;
    public final Activity_addTransfer activity;

    public AddTransferTextWatcher(Activity_addTransfer activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        int type = this.kind;
        Activity_addTransfer activity = this.activity;

        // Each recalculating kind passes an argument one lower than itself, so kind 1 passes 0 and
        // kind 3 passes 2; kind 0 and values above 3 do nothing here.
        switch(type) {
            case 0:
            break;
            case 1:
            // Skipped while the activity's recalculating flag is set, so text changed during that
            // state does not start another pass.
            if (!activity.recalculating) {
                activity.recalculateAmounts(0);
            }
            break;

            case 2:
            if (!activity.recalculating) {
                activity.recalculateAmounts(1);
            }
            break;

            case 3:
            if (!activity.recalculating) {
                activity.recalculateAmounts(2);
            }
        }
    }

    private final void onEmptyEdit(Editable editable) {

    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int type = this.kind;
    }

    private final void onEmptyEditBefore(Editable editable) {

    }

    private final void onEmptyEditAfter(Editable editable) {

    }

    private final void onEmptyChangeA(int start, int before, int count, CharSequence s) {

    }

    private final void onEmptyChangeB(int start, int before, int count, CharSequence s) {

    }

    private final void onEmptyChangeC(int start, int before, int count, CharSequence s) {

    }

    private final void onEmptyChangeD(int start, int before, int count, CharSequence s) {

    }

    private final void onEmptyChangeE(int start, int before, int count, CharSequence s) {

    }

    private final void onEmptyChangeF(int start, int before, int count, CharSequence s) {

    }

    private final void onEmptyChangeG(int start, int before, int count, CharSequence s) {

    }

    private final void onEmptyChangeH(int start, int before, int count, CharSequence s) {

    }

    private final void onEmptyChangeI(int start, int before, int count, CharSequence s) {

    }
    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Each mirroring case runs only while its edit is visible (0 is View.VISIBLE); empty text,
        // or text that parseAmount rejects, writes null to both targets, so neither keeps a value
        // from an earlier edit.
        switch (kind) {
            case 0:
            Activity_addTransfer activity = this.activity;

            if (activity.costToEdit.getVisibility() == 0) {
                String obj = null;
                if (activity.costToEdit.getText() != null && activity.costToEdit.getText().length() > 0) {
                    Double parseDouble = AppUtils.parseAmount(activity.costToEdit.getText().toString());
                    if (parseDouble != null) {
                        obj = AppConstants.decimalFormat.format(parseDouble);
                    }
                }
                activity.costToText.setText(obj);
                activity.costToCalculator.text = obj;
            }
            break;

            // The recalculation kinds react in afterTextChanged instead, so nothing happens here
            // for them.
            case 1: 
            case 2:
            case 3:
            break;

            case 4:
            Activity_addTransfer activity1 = this.activity;

            if (activity1.costFromEdit.getVisibility() != 0) {
                break;
            }

            String obj3 = null;

            if (activity1.costFromEdit.getText() != null && activity1.costFromEdit.getText().length() > 0) {
                Double parseDouble2 = AppUtils.parseAmount(activity1.costFromEdit.getText().toString());
                if (parseDouble2 != null) {
                    obj3 = AppConstants.decimalFormat.format(parseDouble2);
                }
            }

            activity1.costFromText.setText(obj3);
            activity1.costFromCalculator.text = obj3;

            break;

            // Reached by kind 5 and by any value outside 0 to 4, all of which mirror the
            // commission field.
            default:
            Activity_addTransfer activity2 = this.activity;
            if (activity2.commissionEdit.getVisibility() == 0) {
                String obj4 = null;
                if (activity2.commissionEdit.getText() != null && activity2.commissionEdit.getText().length() > 0) {
                    Double parseDouble3 = AppUtils.parseAmount(activity2.commissionEdit.getText().toString());
                    if (parseDouble3 != null) {
                        obj4 = AppConstants.decimalFormat.format(parseDouble3);
                    }
                }
                activity2.commissionText.setText(obj4);
                activity2.commissionCalculator.text = obj4;
            }
        }
    }
}
