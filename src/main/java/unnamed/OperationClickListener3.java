/*
 * One click listener serves many buttons of the add-operation screen, with the action code fixed
 * at construction choosing the branch in onClick. Most codes move the date by calling the
 * activity's shiftDate with a step of 1 or -1. Others hide the calculator or keyboard, lock or
 * unlock the title field, switch between calculator and manual amount entry and save that choice
 * in preferences, open the group or purse picker, or hand the current entries to the transfer
 * screen. One branch validates the form, builds an operation record, stores it and closes the
 * screen. All state read and written belongs to the activity.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Calendar;
import java.util.List;

import my.wallets.lite.Activity_addTransfer;
import my.wallets.lite.Activity_choiceGroup;
import my.wallets.lite.Activity_choicePurse;
import my.wallets.lite.transaction.ActivityAddOperation;

public final class OperationClickListener3 implements View.OnClickListener {
    /**
     * Fixed per instance; codes 0 to 20 have their own case and every other value falls to the
     * default.
     */
    public final int action;
    /**
     * Screen whose views, selections and dialog field each branch reads and changes.
     */
    public final ActivityAddOperation activity;

    public OperationClickListener3(ActivityAddOperation activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityAddOperation activity = this.activity;
        switch (action) {
            // Date buttons come in pairs: the same first argument to shiftDate is passed with 1
            // for one action and -1 for another, and what that argument selects is decided inside
            // shiftDate.
            case 0:
                activity.shiftDate(2, 1);
                return;
            case 1:
                activity.calculator.hide();
                activity.hideKeyboard();
                return;
            case 2:
                activity.shiftDate(2, -1);
                return;
            case 3:
                activity.shiftDate(3, 1);
                return;
            case 4:
                activity.shiftDate(3, -1);
                return;
            case 5:
                activity.shiftDate(4, 1);
                return;
            case 6:
                activity.shiftDate(4, -1);
                return;
            case 7:
                activity.calculator.hide();
                return;
            case 8:
                activity.updateSignButton();
                return;
            case 9:
                activity.hideKeyboard();
                return;
            case 10:
                // Actions 10 and 11 make the title field editable by touch or lock it again.
                activity.titleField.setFocusable(true);
                activity.titleField.setFocusableInTouchMode(true);
                return;
            case 11:
                activity.titleField.setFocusable(false);
                activity.titleField.setFocusableInTouchMode(false);
                return;
            case 12:
                activity.shiftDate(0, 1);
                return;
            case 13:
                // Scrolls to the stored position only when screenHeight, taken as an int, is below
                // density times 3.7.
                if (AppConstants.screenHeight.intValue() < AppConstants.density.intValue() * 3.7) {
                    activity.scrollView.smoothScrollTo(0, AppConstants.scrollPosition);
                }
                return;
            case 14: {
                // toggles between the calculator and manual amount input
                boolean manualInputShown = activity.amountField.getVisibility() == View.VISIBLE;
                // An amountField that was shown is hidden and amountText shown, and the reverse.
                activity.amountField.setVisibility(manualInputShown ? View.GONE : View.VISIBLE);
                activity.amountText.setVisibility(manualInputShown ? View.VISIBLE : View.GONE);
                activity.nextButton.setBackgroundResource(manualInputShown ? 2131231091 : 2131231080);
                SharedPreferences.Editor editor = activity.getSharedPreferences("MY_WALLET_SETTINGS", 0).edit();
                // The saved flag is the old visibility of amountField, so true records that the
                // calculator is now in use; apply writes it in the background.
                editor.putBoolean("SETT_CALCULATOR_SHOW", manualInputShown);
                editor.apply();
                if (manualInputShown) {
                    activity.hideKeyboard();
                    activity.calculator.show();
                } else {
                    activity.calculator.hide();
                    // Switching to manual entry focuses the field, asks the input method service
                    // for the keyboard when one is returned, and puts the cursor after the current
                    // text, or at 0 if the text is null.
                    activity.amountField.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(activity.amountField, 1);
                    }
                    EditText amountField = activity.amountField;
                    amountField.setSelection(amountField.getText() != null ? activity.amountField.getText().length() : 0);
                }
                return;
            }
            case 15: {
                activity.hideKeyboard();
                activity.calculator.hide();
                new Activity_addTransfer();
                // The transfer screen receives only the values present here: purse id, parsed
                // amount, non-empty title, date and chosen currency wallet id; this screen
                // finishes right after starting it.
                Intent intent = new Intent(activity, Activity_addTransfer.class);
                Purse purse = activity.purse;
                if (purse != null) {
                    intent.putExtra("purse_from_id", purse.id);
                }
                if (activity.amountText.getText() != null) {
                    Double amount = AppUtils.parseAmount(activity.amountText.getText().toString());
                    if (amount != null) {
                        intent.putExtra("COST_FROM", amount);
                    }
                }
                if (activity.titleField.getText() != null && activity.titleField.getText().toString().length() > 0) {
                    intent.putExtra("TITLE", activity.titleField.getText().toString());
                }
                Calendar calendar = activity.calendar;
                if (calendar != null) {
                    intent.putExtra("DATE", calendar.getTimeInMillis());
                }
                Integer selectedIndex = activity.selectedIndex;
                // The wallet id is sent only when selectedIndex is non-negative, inside
                // currencyItems and points at a wallet whose id is non-null.
                if (selectedIndex != null && selectedIndex.intValue() >= 0) {
                    List currencyItems = activity.currencyItems;
                    if (currencyItems != null && currencyItems.size() > activity.selectedIndex.intValue()) {
                        CurrencyWallet currencyWallet = (CurrencyWallet) activity.currencyItems.get(activity.selectedIndex);
                        if (currencyWallet != null) {
                            Integer walletId = currencyWallet.id;
                            if (walletId != null) {
                                intent.putExtra("currency_wallet_from_id", walletId);
                            }
                        }
                    }
                }
                activity.startActivityForResult(intent, 0);
                activity.finish();
                return;
            }
            case 16: {
                activity.calculator.hide();
                activity.hideKeyboard();
                Group group = activity.group;
                // An empty Group is put in place when none is chosen, so the picker always
                // receives an id.
                activity.group = group == null ? new Group() : group;
                Intent intent = new Intent(activity.getBaseContext(), Activity_choiceGroup.class);
                intent.setAction("android.intent.action.VIEW");
                Group selectedGroup = activity.group;
                if (selectedGroup != null) {
                    intent.putExtra("id", selectedGroup.id);
                }
                intent.putExtra("position", true);
                // Request codes 526 here and 1934 below tell the picker results apart when they
                // return to the activity.
                activity.startActivityForResult(intent, 526);
                return;
            }
            case 17: {
                activity.calculator.hide();
                activity.hideKeyboard();
                if (activity.purse == null) {
                    activity.purse = new Purse();
                }
                Intent intent = new Intent(activity.getBaseContext(), Activity_choicePurse.class);
                intent.setAction("android.intent.action.VIEW");
                activity.startActivityForResult(intent, 1934);
                return;
            }
            case 18: {
                activity.hideKeyboard();
                activity.calculator.hide();
                String title = activity.titleField.getText().toString();
                String error;
                // Checks run in order and only the first failure is shown: missing date, then
                // empty amount text, then a purse that is null or has an id below 1.
                if (activity.calendar == null) {
                    error = activity.getResources().getString(2131624284);
                } else if (activity.amountText.getText() != null && activity.amountText.getText().toString().length() != 0) {
                    Purse purse = activity.purse;
                    if (purse != null && purse.id >= 1) {
                        error = null;
                    } else {
                        error = activity.getResources().getString(2131624366);
                    }
                } else {
                    error = activity.getResources().getString(2131624283);
                }
                if (error != null) {
                    activity.activeDialog = AppUtils.showMessageDialog(activity, error, null, true);
                } else {
                    // Milliseconds are cleared so the stored date falls on a whole second.
                    activity.calendar.set(Calendar.MILLISECOND, 0);
                    OperationRecord record = new OperationRecord();
                    record.description = title;
                    record.purseId = activity.purse.id;
                    record.date = activity.calendar.getTimeInMillis();
                    Integer selectedIndex = activity.selectedIndex;
                    // A currency wallet id is stored only for an in-range selectedIndex, and ids
                    // of 0 or below become null.
                    if (selectedIndex != null && selectedIndex.intValue() > -1
                            && activity.selectedIndex.intValue() < activity.currencyItems.size()) {
                        Integer walletId = ((CurrencyWallet) activity.currencyItems.get(activity.selectedIndex)).id;
                        record.currencyWalletId = walletId.intValue() > 0 ? walletId : null;
                    }
                    Group group = activity.group;
                    if (group != null) {
                        int groupId = group.id;
                        // Only positive group ids are stored.
                        if (groupId > 0) {
                            record.groupId = groupId;
                        }
                    }
                    if (activity.amountText.getText() != null && activity.amountText.getText().toString().length() > 0) {
                        try {
                            // A null from parseAmount makes doubleValue throw; the catch logs it
                            // and record.amount stays null, which leads to the empty-amount
                            // message below.
                            Double amount = AppUtils.parseAmount(activity.amountText.getText().toString());
                            // Example: 50 in minus mode is stored as -50, -50 in plus mode as 50,
                            // and 50 in plus mode stays 50.
                            boolean plusMode = activity.isPlusMode();
                            // plus mode stores a non-negative amount, otherwise the amount is stored negative
                            record.amount = !plusMode && amount.doubleValue() >= 0.0 || plusMode && amount.doubleValue() < 0.0
                                    ? Double.valueOf(amount.doubleValue() * -1.0) : amount;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (record.amount != null) {
                        Long recordId = OperationStore.insertOperation(record, activity);
                        // Operations are reloaded whether or not the insert succeeded, but the
                        // screen closes only for a non-null id of 0 or more.
                        OperationStore.reloadOperations(activity);
                        if (recordId != null && recordId >= 0L) {
                            activity.finish();
                        }
                    } else {
                        activity.activeDialog = AppUtils.showMessageDialog(activity, activity.getResources().getString(2131624283), null, true);
                    }
                }
                return;
            }
            case 19:
                activity.shiftDate(0, -1);
                return;
            case 20:
                activity.shiftDate(1, 1);
                return;
            // Any unmatched action, including 21 and above, calls shiftDate with first argument 1
            // and step -1.
            default:
                activity.shiftDate(1, -1);
                return;
        }
    }
}
