/*
 * Click handler for the transfer screens, built for either an edit screen or an add screen.
 * Exactly one of the two activity fields is set, and onClick picks the path by whether addTransfer
 * is non-null. On the edit screen the action code toggles one of three calculator panels, clears
 * the title, opens the date or time dialog, picks the source or target purse, hides panels, or
 * switches amount focusability. It can also ask to leave, or check for unsaved changes before
 * continuing. That check compares the screen's current values with the stored source and target
 * records and skips the confirmation when nothing differs.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.util.Calendar;

import my.wallets.lite.Activity_addTransfer;
import my.wallets.lite.Activity_choicePurse;
import my.wallets.lite.Activity_editTransfer;

public final class TransferClickListener2 implements View.OnClickListener {
    /**
     * Action code fixed per button; the same number means different buttons on the add and edit
     * screens.
     */
    public final int action;

    public final Activity_editTransfer transfer;

    public final Activity_addTransfer addTransfer;

    /**
     * Edit-screen form: addTransfer stays null, so onClick takes the edit path.
     */
    public TransferClickListener2(Activity_editTransfer transfer, int action) {
        this.action = action;
        this.transfer = transfer;
        this.addTransfer = null;
    }

    /**
     * The buttons of Activity_addTransfer: 7, 8 and 0 toggle the calculator of cost-from,
     * commission and cost-to; 1 clears the title; 2/3 open the date/time dialog; 4/5 pick the
     * source/target purse (requests 2000/2001); 6 leaves without saving.
     */
    public TransferClickListener2(Activity_addTransfer addTransfer, int action) {
        this.action = action;
        this.transfer = null;
        this.addTransfer = addTransfer;
    }

    /**
     * Any code outside 0 to 5, 7 and 8, not just 6, reaches the default branch and leaves with
     * result 0, which is Activity.RESULT_CANCELED.
     */
    private void onAddTransfer(Activity_addTransfer a) {
        switch (action) {
            case 7:
                Activity_addTransfer.toggleCalculator(a, a.costFromCalculator, a.costFromEdit, a.costFromText);
                return;
            case 8:
                Activity_addTransfer.toggleCalculator(a, a.commissionCalculator, a.commissionEdit, a.commissionText);
                return;
            case 0:
                Activity_addTransfer.toggleCalculator(a, a.costToCalculator, a.costToEdit, a.costToText);
                return;
            case 1: {
                // All three calculators are hidden before the title field takes focus. If
                // getSystemService returns null, the field is still cleared and focused, but no
                // keyboard is requested.
                a.costFromCalculator.hide();
                a.commissionCalculator.hide();
                a.costToCalculator.hide();
                a.nameEdit.setText("");
                a.nameEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) a.getSystemService("input_method");
                if (inputManager != null) {
                    inputManager.showSoftInput(a.nameEdit, 1);
                }
                return;
            }
            case 2:
            case 3:
                a.hideAllKeyboards();
                // Action 2 maps to dialog id 1 and action 3 to dialog id 2.
                a.showDialog(action == 2 ? 1 : 2);
                return;
            case 4:
            case 5: {
                a.hideAllKeyboards();
                Intent intent = new Intent(a.getBaseContext(), Activity_choicePurse.class);
                intent.setAction("android.intent.action.VIEW");
                // The request code, 2000 for action 4 and 2001 for action 5, comes back with the
                // chooser's result and tells which purse was picked.
                a.startActivityForResult(intent, action == 4 ? 2000 : 2001);
                return;
            }
            default:
                a.hideAllKeyboards();
                a.setResult(0);
                a.finish();
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A listener built for the add screen never reaches the edit switch below.
        if (addTransfer != null) {
            onAddTransfer(addTransfer);
            return;
        }
        // Fallback stored description used when neither record has one.
        String str = "";
        switch (this.action) {
            case 0:
                // Codes 0 and 1 and the default branch toggle the commission, cost-to and
                // cost-from panels respectively, each paired with its own edit and view.
                Activity_editTransfer.toggleCalculatorPanel(this.transfer, this.transfer.keyboardHelper2, this.transfer.commissionEdit, this.transfer.commissionView);
                return;
            case 1:
                Activity_editTransfer.toggleCalculatorPanel(this.transfer, this.transfer.keyboardHelper3, this.transfer.costToEdit, this.transfer.costToView);
                return;
            case 2:
                // Clearing the title hides all three calculator panels, then empties mainEdit and
                // focuses it, requesting the soft keyboard only when the service is available.
                this.transfer.keyboardHelper1.hide();
                this.transfer.keyboardHelper2.hide();
                this.transfer.keyboardHelper3.hide();
                this.transfer.mainEdit.setText("");
                this.transfer.mainEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) this.transfer.getSystemService("input_method");
                if (inputManager != null) {
                    inputManager.showSoftInput(this.transfer.mainEdit, 1);
                }
                this.transfer.mainEdit.selectAll();
                return;
            case 3:
                // Cases 3 and 4 hide every input and open dialog 1 or dialog 2.
                int i = Activity_editTransfer.DEFAULT_MODE;
                this.transfer.hideAllInputs();
                this.transfer.showDialog(1);
                return;
            case 4:
                int i2 = Activity_editTransfer.DEFAULT_MODE;
                this.transfer.hideAllInputs();
                this.transfer.showDialog(2);
                return;
            case 5:
                int i3 = Activity_editTransfer.DEFAULT_MODE;
                this.transfer.hideAllInputs();
                // Cases 5 and 6 make sure the matching purse field holds a Purse object before the
                // chooser starts. They use request codes 2000 and 2001 so the result identifies
                // which side was chosen.
                Activity_editTransfer.clearAllFocus(this.transfer);
                if (this.transfer.firstPurse == null) {
                    this.transfer.firstPurse = new Purse();
                }
                Intent chooseMoneyIntent = new Intent(this.transfer.getBaseContext(), Activity_choicePurse.class);
                chooseMoneyIntent.setAction("android.intent.action.VIEW");
                this.transfer.startActivityForResult(chooseMoneyIntent, 2000);
                return;
            case 6:
                int i4 = Activity_editTransfer.DEFAULT_MODE;
                this.transfer.hideAllInputs();
                Activity_editTransfer.clearAllFocus(this.transfer);
                if (this.transfer.secondPurse == null) {
                    this.transfer.secondPurse = new Purse();
                }
                Intent chooseMoneyIntent2 = new Intent(this.transfer.getBaseContext(), Activity_choicePurse.class);
                chooseMoneyIntent2.setAction("android.intent.action.VIEW");
                this.transfer.startActivityForResult(chooseMoneyIntent2, 2001);
                return;
            case 7: {
                Double d;
                // Empty or unparseable amount text counts as 0.0; parse failures are printed and
                // swallowed, not shown to the user.
                if (this.transfer.costFromView.getText() == null || this.transfer.costFromView.getText().toString().length() <= 0) {
                    d = null;
                } else {
                    try {
                        d = AppUtils.parseAmount(this.transfer.costFromView.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        d = null;
                    }
                }
                double d3 = d == null ? 0.0 : d.doubleValue();
                // Amounts are compared as absolute values, so a view showing "-150" and a record
                // storing 150.0 count as equal, both becoming 150.0.
                Double d4 = d3 < 0.0 ? d3 * -1.0 : d3;
                Double d2;
                if (this.transfer.costToView.getText() == null || this.transfer.costToView.getText().toString().length() <= 0) {
                    d2 = null;
                } else {
                    try {
                        d2 = AppUtils.parseAmount(this.transfer.costToView.getText().toString());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        d2 = null;
                    }
                }
                double d5 = d2 == null ? 0.0 : d2.doubleValue();
                Double d6 = d5 < 0.0 ? d5 * -1.0 : d5;
                // Stored amounts come from the source and target records; a missing record or a
                // missing amount counts as 0.0.
                OperationRecord sourceTransaction = this.transfer.sourceTransfer;
                Double d7 = sourceTransaction != null ? sourceTransaction.amount : null;
                double d8 = d7 != null ? d7.doubleValue() : 0.0;
                Double d9 = d8 < 0.0 ? d8 * -1.0 : d8;
                OperationRecord operation = this.transfer.targetTransfer;
                Double d10 = operation != null ? operation.amount : null;
                double d11 = d10 != null ? d10.doubleValue() : 0.0;
                Double d12 = d11 < 0.0 ? d11 * -1.0 : d11;
                // The current title, or empty text, is compared ignoring case with the stored
                // description, taken from the source record, else the target record, else empty.
                String string = this.transfer.mainEdit.getText() != null ? this.transfer.mainEdit.getText().toString() : "";
                OperationRecord sourceTransaction2 = this.transfer.sourceTransfer;
                String transferDescription = sourceTransaction2 != null ? sourceTransaction2.description : null;
                if (transferDescription == null) {
                    OperationRecord targetTransaction = this.transfer.targetTransfer;
                    transferDescription = targetTransaction != null ? targetTransaction.description : null;
                }
                if (transferDescription != null) {
                    str = transferDescription;
                }
                // Purse ids missing at any level become 0. firstPurse is compared with the source
                // record's purse, and secondPurse with the target record's purse.
                Purse sourcePurse = this.transfer.firstPurse;
                Integer num5 = sourcePurse != null ? sourcePurse.id : null;
                Integer sourcePurseId = num5 == null ? 0 : num5.intValue();
                OperationRecord sourceTransaction3 = this.transfer.sourceTransfer;
                Integer num6 = sourceTransaction3 != null ? sourceTransaction3.purseId : null;
                Integer sourceId = num6 == null ? 0 : num6.intValue();
                OperationRecord targetTransaction2 = this.transfer.targetTransfer;
                Integer num7 = targetTransaction2 != null ? targetTransaction2.purseId : null;
                Integer targetPurseId = num7 == null ? 0 : num7.intValue();
                Purse sourcePurse2 = this.transfer.secondPurse;
                Integer num8 = sourcePurse2 != null ? sourcePurse2.id : null;
                Integer fixPurseId = num8 == null ? 0 : num8.intValue();
                Calendar simpleCalendar;
                OperationRecord sourceTransaction4 = this.transfer.sourceTransfer;
                // The stored date is the source record's date if positive, else the target
                // record's, else the current time; it is compared with transferDate using
                // Calendar.equals.
                if (sourceTransaction4 != null && sourceTransaction4.date > 0L) {
                    simpleCalendar = Calendar.getInstance();
                    simpleCalendar.setTimeInMillis(this.transfer.sourceTransfer.date);
                } else {
                    OperationRecord targetTransaction3 = this.transfer.targetTransfer;
                    if (targetTransaction3 != null && targetTransaction3.date > 0L) {
                        simpleCalendar = Calendar.getInstance();
                        simpleCalendar.setTimeInMillis(this.transfer.targetTransfer.date);
                    } else {
                        simpleCalendar = null;
                    }
                }
                if (simpleCalendar == null) {
                    simpleCalendar = Calendar.getInstance();
                }
                Calendar lastDate = this.transfer.transferDate;
                // nothing changed: the transfer can be confirmed without asking
                boolean z = string.equalsIgnoreCase(str)
                        && d6.equals(d12)
                        && d4.equals(d9)
                        && simpleCalendar.equals(lastDate)
                        && fixPurseId.equals(targetPurseId)
                        && sourcePurseId.equals(sourceId);
                // One button serves both outcomes: with no change, its click runs at once through
                // the BoundListener; otherwise it is passed to the confirmation dialog as both of
                // its buttons.
                Button okButton = new Button(this.transfer);
                okButton.setOnClickListener(new BoundListener(3, this));
                if (z) {
                    okButton.performClick();
                    return;
                } else {
                    this.transfer.activeDialog = AppUtils.showConfirmDialog(this.transfer, 2131624205, 2131624201, okButton, okButton);
                    return;
                }
            }
            case 8:
                Button okButton2 = new Button(this.transfer);
                // Case 8 asks for confirmation with a single button wired to ViewClickDispatcher
                // with code 7; no negative button is given.
                okButton2.setOnClickListener(new ViewClickDispatcher(7, this));
                this.transfer.activeDialog = AppUtils.showConfirmDialog(this.transfer, this.transfer.getString(2131624268), null, okButton2, null);
                return;
            case 9:
                int i5 = Activity_editTransfer.DEFAULT_MODE;
                // Cases 9 to 11 hide the soft keyboard and two of the calculator panels: case 9
                // keeps panel 1, case 10 keeps panel 2 and case 11 keeps panel 3.
                this.transfer.hideKeyboard();
                this.transfer.keyboardHelper2.hide();
                this.transfer.keyboardHelper3.hide();
                return;
            case 10:
                int i6 = Activity_editTransfer.DEFAULT_MODE;
                this.transfer.hideKeyboard();
                this.transfer.keyboardHelper1.hide();
                this.transfer.keyboardHelper3.hide();
                return;
            case 11:
                int i7 = Activity_editTransfer.DEFAULT_MODE;
                this.transfer.hideKeyboard();
                this.transfer.keyboardHelper1.hide();
                this.transfer.keyboardHelper2.hide();
                return;
            case 12:
                int i8 = Activity_editTransfer.DEFAULT_MODE;
                // Codes 12 and 13 switch amount focusability on and off.
                this.transfer.setAmountFocusable(true);
                return;
            case 13:
                int i9 = Activity_editTransfer.DEFAULT_MODE;
                this.transfer.setAmountFocusable(false);
                return;
            default:
                // Any code not listed, including 14 and up, toggles the cost-from panel.
                Activity_editTransfer.toggleCalculatorPanel(this.transfer, this.transfer.keyboardHelper1, this.transfer.costFromEdit, this.transfer.costFromView);
                return;
        }
    }
}
