/*
 * Handles clicks on the operation-editing screen, with the action code choosing the branch. Most
 * branches first hide the calculator or keyboard, then act on the activity's fields. The default
 * branch checks whether anything was edited, 0 opens the group chooser, 1 validates and saves an
 * edited copy of the operation, and 2 asks for confirmation. The date branches step
 * activity.calendar through addToDate, and 21 swaps between text entry and calculator entry and
 * stores the choice.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.util.Calendar;

import my.wallets.lite.Activity_choiceGroup;
import my.wallets.lite.transaction.ActivityEditOperation;

public final class ActivityEditClickListener implements View.OnClickListener {
	/**
	 * Selects the branch of onClick. Codes 0 through 23 each have a branch, and any other value
	 * falls to the default branch.
	 */
	public final int action;
    public final ActivityEditOperation activity;
    public ActivityEditClickListener(ActivityEditOperation activity, int action) {
        this.action = action;
        this.activity=activity;
    }
    @Override
    public final void onClick(View v) {
        switch (action) {
            // Compares every editable field with the stored operation, then either triggers the
            // helper button at once or shows a confirmation dialog first.
            default: {
                ActivityEditOperation activity = this.activity;
                activity.calculator.hide();
                activity.hideKeyboard();
                String descriptionOld = activity.operation==null?null:activity.operation.description;
                // Null descriptions on either side become empty strings, so the case-insensitive
                // comparison below never meets null.
                String oldDescription = descriptionOld == null ? "" : descriptionOld;
                String desc = null;
                if (activity.descriptionEdit.getText() != null)
                    desc = activity.descriptionEdit.getText().toString();
                if (desc == null)
                    desc = "";
                Double amount = activity.operation==null?null:activity.operation.amount;
                if (amount == null)
                    amount = 0.0;
                Double cash = null;
                if (activity.amountView.getText() != null && activity.amountView.getText().toString().length() > 0) {
                    try {
                        cash = AppUtils.parseAmount(activity.amountView.getText()
                                .toString());
                        // The typed amount is made positive for isCash() and negative otherwise.
                        // For example, 50 with isCash() false becomes -50, and -20 with isCash()
                        // true becomes 20.
                        boolean expense = activity.isCash();
                        if (!expense && cash >= 0 || expense && cash < 0)
                            cash = cash * -1;
                    } catch (Exception e) {
                        // A parse failure leaves cash null, so the typed amount is compared as
                        // 0.0.
                        e.printStackTrace();
                    }
                }
                Double newAmount = (cash == null ? 0.0 : cash);
                // Missing group or purse selections become 0 on the edited side, and a null stored
                // group also becomes 0, so "none" matches "none".
                Integer groupIdEditor = activity.selectedGroup==null?null:activity.selectedGroup.id;
                Integer groupId = groupIdEditor == null ? 0 : groupIdEditor;
                Integer oldGroup = activity.operation.groupId;
                Integer oldGroupId = oldGroup == null ? 0 : oldGroup;
                Integer purseIdEditor = activity.selectedPurse==null?null:activity.selectedPurse.id;
                Integer purseId = purseIdEditor == null ? 0 : purseIdEditor;
                // The stored purse id is not defaulted, so a null stored purse never equals the
                // non-null purseId and counts as a change.
                Integer oldPurseId = activity.operation.purseId;
                long oldDate = activity.operation.date;
                Calendar oldDate2 = Calendar.getInstance();
                oldDate2.setTimeInMillis(oldDate);
                Calendar newDate = activity.calendar;
                newDate = newDate == null ? Calendar.getInstance() : newDate;
                // All checks are joined with and. Calendar.equals also compares calendar settings
                // such as the time zone, not only the instant.
                boolean unchanged = oldDescription.equalsIgnoreCase(desc);
                unchanged = amount.equals(newAmount) && unchanged;
                unchanged = groupId.equals(oldGroupId) && unchanged;
                unchanged = purseId.equals(oldPurseId) && unchanged;
                unchanged = oldDate2.equals(newDate) && unchanged;
                // The button is never added to a layout. It only carries the BoundListener, so
                // performClick runs that listener at once on this thread.
                Button button = new Button(activity);
                button.setOnClickListener(new BoundListener(1, this));
                if (unchanged) {
                    button.performClick();
                    return;
                }
                // When anything differs, the same button is passed for both button arguments, and
                // the dialog is kept in activeDialog.
                activity.activeDialog = AppUtils.showConfirmDialog(
                        activity,
                        2131624205,
                        2131624201,
                        button, button
                );
                break;
            }
            case 0: {
                ActivityEditOperation activity = this.activity;
                activity.calculator.hide();
                activity.hideKeyboard();
                // A placeholder Group is created when none is selected, so the chooser receives an
                // id extra.
                if (activity.selectedGroup == null)
                    activity.selectedGroup = new Group();
                Intent intent = new Intent(activity, Activity_choiceGroup.class);
                if (activity.selectedGroup != null)
                    intent.putExtra("id", activity.selectedGroup.id);
                intent.putExtra("position", true);
                // Request code 0 identifies this chooser when its result comes back to the
                // activity.
                activity.startActivityForResult(intent, 0);
                break;
            }
            case 1: {
                ActivityEditOperation activity = this.activity;
                int action = ActivityEditOperation.NONE;
                activity.hideKeyboard();
                activity.calculator.hide();
                String desc = activity.descriptionEdit.getText().toString();
                String error = null;
                // Checks run in order and only the first failure is reported: a missing date, then
                // empty amount text, then a purse that is absent or has an id below 1.
                if (activity.calendar == null) {
                    error = activity.getResources().getString(2131624284);
                } else if (activity.amountView.getText() == null || activity.amountView.getText().toString().length() == 0) {
                    error = activity.getResources().getString(2131624283);
                } else if (activity.selectedPurse==null||activity.selectedPurse.id < 1) {
                    error = activity.getResources().getString(2131624366);
                }
                if (error != null) {
                    activity.activeDialog = AppUtils.showMessageDialog(activity, error, null, true);
                } else {
                    // clear milliseconds
                    activity.calendar.set(Calendar.MILLISECOND, 0);
                    // Edits go into a clone, so the stored operation stays untouched until
                    // updateOperation stores the copy.
                    OperationRecord updated = ((OperationRecord) activity.operation.clone());
                    updated.description = desc;
                    updated.date = activity.calendar.getTimeInMillis();
                    // groupId and currencyWalletId are reset first, so each stays null unless a
                    // valid selection sets it below.
                    updated.groupId = null;
                    updated.purseId = activity.selectedPurse.id;
                    updated.currencyWalletId = null;
                    // currencyId is an index into entries. With three entries, only 0, 1 and 2
                    // pick a wallet; any other value leaves currencyWalletId null.
                    if (activity.currencyId != null && activity.currencyId > -1
                            && activity.currencyId < activity.entries.size()) {
                        updated.currencyWalletId = ((CurrencyWallet) activity.entries.get(activity.currencyId)).id;
                    }
                    if (activity.selectedGroup != null)
                        updated.groupId = activity.selectedGroup.id;
                    if (activity.amountView.getText() != null && activity.amountView.getText().toString().length() > 0) {

                        try {
                            Double amount = AppUtils.parseAmount(activity.amountView.getText().toString());
                            // Make the amount positive when isCash() is true and negative otherwise
                            boolean expense = activity.isCash();
                            if (expense && amount < 0 || !expense && amount >= 0)
                                amount *= -1;
                            updated.amount = amount;

                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.activeDialog = AppUtils.showMessageDialog(activity,
                                    activity.getResources().getString(2131624283), null, true);
                            return;
                        }
                    }
                    // If parsing throws, an error is shown and nothing is saved. Nothing is
                    // saved either when updated.amount is null.
                    if (updated.amount != null) {
                        // The update is stored before reloadOperations runs and before finish
                        // closes the screen.
                        OperationStore.updateOperation(updated, Boolean.TRUE, activity);
                        OperationStore.reloadOperations(activity);
                        activity.finish();
                    }
                }
                break;
            }
            case 2: {
                ActivityEditOperation activity = this.activity;
                int action = ActivityEditOperation.NONE;
                activity.hideKeyboard();
                activity.calculator.hide();
                Button btn = new Button(activity);
                btn.setOnClickListener(new ViewClickDispatcher(1, this));
                // The button is only a carrier for a ViewClickDispatcher built with code 1 and
                // this listener, passed as the dialog's one button argument.
                activity.activeDialog = AppUtils.showConfirmDialog(activity, activity.getString(2131624267), null, btn, null);
                break;
            }
            // Codes 3 to 13, except 11, move activity.calendar through addToDate with a unit code
            // and a delta. Pairs 3/4, 5/6, 7/8, 9/10 and 12/13 use units 0 to 4; the first code of
            // each pair adds 1 and the second subtracts 1.
            case 3: {
                ActivityEditOperation ar = this.activity;
                int add = 1;
                int kind = 0;
                ActivityEditOperation.addToDate(ar, kind, add);
                break;
            }
            case 4: {
                ActivityEditOperation ar = this.activity;
                int days = -1;
                int kind = 0;
                ActivityEditOperation.addToDate(ar, kind, days);
                break;
            }
            case 5: {
                ActivityEditOperation ar = this.activity;
                int month = 1;
                // The same variable supplies both the unit code and the delta, giving
                // addToDate(ar, 1, 1).
                ActivityEditOperation.addToDate(ar, month, month);
                break;
            }
            case 6: {
                ActivityEditOperation ar = this.activity;
                int add = 1;
                int sub = -1;
                ActivityEditOperation.addToDate(ar, add, sub);
                break;
            }
            case 7: {
                ActivityEditOperation ar = this.activity;
                int add = 1;
                int kind = 2;
                ActivityEditOperation.addToDate(ar, kind, add);
                break;
            }
            case 8: {
                ActivityEditOperation ar = this.activity;
                int sub = -1;
                int kind = 2;
                ActivityEditOperation.addToDate(ar, kind, sub);
                break;
            }
            case 9: {
                ActivityEditOperation ar = this.activity;
                int add = 1;
                int kind = 3;
                ActivityEditOperation.addToDate(ar, kind, add);
                break;
            }
            case 10: {
                ActivityEditOperation ar = this.activity;
                int sub = -1;
                int nd = 3;
                ActivityEditOperation.addToDate(ar, nd, sub);
                break;
            }
            case 11: {
                ActivityEditOperation activity = this.activity;
                activity.calculator.hide();
                activity.hideKeyboard();
                break;
            }
            // Code 13 steps unit 4 back and code 12 steps it forward; the order of the case labels
            // has no effect.
            case 13: {
                ActivityEditOperation ar = this.activity;
                int sub = -1;
                int ac = 4;
                ActivityEditOperation.addToDate(ar, ac, sub);
                break;
            }
            case 12: {
                ActivityEditOperation ar = this.activity;
                int add = 1;
                int ac = 4;
                ActivityEditOperation.addToDate(ar, ac, add);
                break;
            }
            case 14: {
                ActivityEditOperation activity = this.activity;
                activity.calculator.hide();
                break;
            }
            case 15: {
                ActivityEditOperation activity = this.activity;
                int action = ActivityEditOperation.NONE;
                activity.updateColors();
                break;
            }
            case 16: {
                ActivityEditOperation activity = this.activity;
                int action = ActivityEditOperation.NONE;
                activity.hideKeyboard();
                break;
            }
            // Codes 17 and 18 make the description field focusable or not, both for keys and for
            // touch.
            case 17: {
                ActivityEditOperation ar = this.activity;
                ar.descriptionEdit.setFocusable(true);
                ar.descriptionEdit.setFocusableInTouchMode(true);
                break;
            }
            case 18: {
                ActivityEditOperation ar = this.activity;
                ar.descriptionEdit.setFocusable(false);
                ar.descriptionEdit.setFocusableInTouchMode(false);
                break;
            }
            case 19: {
                ActivityEditOperation activity = this.activity;
                // Scrolls only on short screens. With rowHeight 200 the limit is 740, so a
                // screenHeight of 700 scrolls to scrollOffset and 800 does not.
                if (AppConstants.screenHeight < AppConstants.rowHeight * 3.7) {
                    activity.scrollView.smoothScrollTo(0, AppConstants.scrollOffset);
                }
                break;
            }
            case 20: {
                ActivityEditOperation activity = this.activity;
                activity.descriptionEdit.setText("");
                activity.descriptionEdit.requestFocus();
                activity.calculator.hide();
                // The soft keyboard is requested only when the input method service is available.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(activity.descriptionEdit, InputMethodManager.SHOW_IMPLICIT);
                break;
            }
            case 21: {
                ActivityEditOperation ar = this.activity;
                // useCalc is true when the text field is shown, so each click swaps to the other
                // input: either the text field is hidden and the calculator view shown, or the
                // reverse.
                boolean useCalc = ar.amountEdit.getVisibility() == View.VISIBLE;
                ar.amountEdit.setVisibility(useCalc ? View.GONE : View.VISIBLE);
                ar.amountView.setVisibility(useCalc ? View.VISIBLE : View.GONE);
                ar.actionButton.setBackgroundResource(useCalc ? 2131231091 : 2131231080);
                // The new mode is stored under SETT_CALCULATOR_SHOW with apply, which writes the
                // preference asynchronously.
                SharedPreferences settings_sort = ar.getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings_sort.edit();
                editor.putBoolean("SETT_CALCULATOR_SHOW", useCalc);
                editor.apply();
                if (useCalc) {
                    ar.hideKeyboard();
                    ar.calculator.show();
                } else {
                    ar.calculator.hide();
                    // A lone "0" is cleared so typing does not append to it. The cursor is then
                    // put after whatever text remains.
                    if (ar.amountEdit.getText() != null && ar.amountEdit.getText().toString().equals("0")) {
                        ar.amountEdit.setText(null);
                    }
                    ar.amountEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) ar.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.showSoftInput(ar.amountEdit, InputMethodManager.SHOW_IMPLICIT);
                    ar.amountEdit.setSelection(ar.amountEdit.getText() != null ? ar.amountEdit.getText().length() : 0);
                }
                break;
            }
            case 22: {
                ActivityEditOperation ar = this.activity;
                ar.calculator.hide();
                // Codes 22 and 23 hide the calculator and open dialog id 1 or 2 through
                // showDialog.
                ar.showDialog(1);
                break;
            }
            case 23: {
                ActivityEditOperation ar = this.activity;
                ar.calculator.hide();
                ar.showDialog(2);
                break;
            }
        }
    }
}
