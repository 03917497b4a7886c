/*
 * One click listener serves several controls of the transfer screen and picks its behaviour from
 * the action code fixed at construction. Codes 0 and 4 to 6 only hide keyboards or calculators,
 * and 7 and every other code switch the name field's focusability. Code 1 hands the typed amount,
 * date, title, source purse and wallet to the operation-entry screen and closes this one. Code 2
 * validates the form, stores an expense record for the source and an income record for the target,
 * then links the two with the exchange rate. Code 3 opens the currency screen for the target
 * wallet. All input is read from, and all results written to, the activity's public fields.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.Calendar;
import java.util.Iterator;

import my.wallets.lite.Activity_addTransfer;
import my.wallets.lite.Activity_currency;
import my.wallets.lite.R;
import my.wallets.lite.transaction.ActivityAddOperation;

public final class AddTransferClickListener implements View.OnClickListener {
    /**
     * Selects the branch of onClick: 0 to 7 have their own cases, and any other value takes the
     * default branch.
     */
    public final int action;
    public final Activity_addTransfer activity;

    public AddTransferClickListener(Activity_addTransfer activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        Activity_addTransfer activity = this.activity;
        CurrencyWallet selectedWallet = null;
        switch (action) {
            case 0:
                int i = Activity_addTransfer.DEFAULT_FLAG;
                activity.hideAllKeyboards();
                return;
            case 1:
                int i2 = Activity_addTransfer.DEFAULT_FLAG;
                activity.hideAllKeyboards();
                new ActivityAddOperation();
                Intent intent = new Intent(activity, ActivityAddOperation.class);
                // parseAmount can return null for unreadable text, so COST is only put into the
                // intent when parsing succeeded.
                if (activity.costFromText.getText() != null) {
                    Double cost = AppUtils.parseAmount(activity.costFromText.getText().toString());
                    if (cost != null) {
                        intent.putExtra("COST", cost);
                    }
                }
                Calendar calendar = activity.date;
                if (calendar != null) {
                    intent.putExtra("DATE", calendar.getTimeInMillis());
                }
                // The title is forwarded only when it is non-empty, so an empty field adds no
                // TITLE extra.
                if (!(activity.nameEdit.getText() == null || activity.nameEdit.getText().toString().length() <= 0)) {
                    intent.putExtra("TITLE", activity.nameEdit.getText().toString());
                }
                Purse purse = activity.fromPurse;
                if (purse != null) {
                    intent.putExtra("purse_id", purse.id);
                }
                Integer selectedIndex = activity.fromWalletIndex;
                // Bounds check before get: with two wallets, index 2 or -1 is skipped and no
                // currency_wallet_id is sent.
                if (selectedIndex != null && selectedIndex.intValue() >= 0 && activity.fromWallets != null && activity.fromWallets.size() > activity.fromWalletIndex.intValue()) {
                    CurrencyWallet cw = (CurrencyWallet) activity.fromWallets.get(activity.fromWalletIndex.intValue());
                    if (!(cw == null || cw.id == null)) {
                        intent.putExtra("currency_wallet_id", cw.id);
                    }
                }
                // The transfer screen finishes right after launching the operation screen, so the
                // user does not return to this form from there.
                activity.startActivityForResult(intent, 0);
                activity.finish();
                return;
            case 2:
                int i3 = Activity_addTransfer.DEFAULT_FLAG;
                activity.hideAllKeyboards();
                String title = activity.nameEdit.getText().toString();
                String errorMessage = null;
                // The checks run in this order and only the first failing one is reported: date,
                // source cost, target cost, source purse, target purse. A purse whose id is below
                // 1 counts as not chosen.
                if (activity.date == null) {
                    errorMessage = activity.getResources().getString(R.string.text_enter_date);
                } else if (activity.costFromText.getText() == null || activity.costFromText.getText().toString().length() == 0) {
                    errorMessage = activity.getResources().getString(R.string.text_enter_cost_from);
                } else if (activity.costToText.getText() == null || activity.costToText.getText().toString().length() == 0) {
                    errorMessage = activity.getResources().getString(R.string.text_enter_cost_to);
                } else if (activity.fromPurse == null || activity.fromPurse.id < 1) {
                    errorMessage = activity.getResources().getString(R.string.text_choice_wallet_from);
                } else if (activity.toPurse == null || activity.toPurse.id < 1) {
                    errorMessage = activity.getResources().getString(R.string.text_choice_wallet_to);
                }
                if (errorMessage != null) {
                    activity.messageDialog = AppUtils.showMessageDialog(activity, errorMessage, null, true);
                    return;
                }

                // Resolve subgroups
                Integer lsSubId = Integer.valueOf(2);
                // Each side gets the first group whose keyNum matches, 2 for the source and 3 for
                // the target. If the group list is null or nothing matches, the record's groupId
                // stays unset.
                Group lsSubgroup = null;
                if (AppConstants.groups != null) {
                    Iterator it = AppConstants.groups.iterator();
                    while (true) {
                        if (!it.hasNext()) break;
                        Group g = (Group) it.next();
                        if (g != null && g.keyNum != null && g.keyNum.equals(lsSubId)) {
                            lsSubgroup = g;
                            break;
                        }
                    }
                }

                Integer rsSubId = Integer.valueOf(3);
                Group rsSubgroup = null;
                if (AppConstants.groups != null) {
                    Iterator it2 = AppConstants.groups.iterator();
                    while (true) {
                        if (!it2.hasNext()) break;
                        Group g2 = (Group) it2.next();
                        if (g2 != null && g2.keyNum != null && g2.keyNum.equals(rsSubId)) {
                            rsSubgroup = g2;
                            break;
                        }
                    }
                }

                // Milliseconds are cleared before both records read the same calendar, so the pair
                // shares one whole-second timestamp.
                activity.date.set(Calendar.MILLISECOND, 0);

                // "From" side record (expense)
                OperationRecord fromRecord = new OperationRecord();
                fromRecord.description = title;
                fromRecord.purseId = activity.fromPurse.id;
                fromRecord.date = activity.date.getTimeInMillis();
                // An index outside the wallet list leaves currencyWalletId unset instead of
                // failing.
                if (activity.fromWalletIndex != null && activity.fromWalletIndex.intValue() > -1 && activity.fromWalletIndex.intValue() < activity.fromWallets.size()) {
                    fromRecord.currencyWalletId = ((CurrencyWallet) activity.fromWallets.get(activity.fromWalletIndex.intValue())).id;
                }
                if (lsSubgroup != null && lsSubgroup.id > 0) {
                    fromRecord.groupId = lsSubgroup.id;
                }
                if (activity.costFromText.getText() != null && activity.costFromText.getText().toString().length() > 0) {
                    try {
                        // The source side is stored as a negative amount, so "150" becomes -150.0.
                        // If parseAmount returns null, doubleValue throws, the catch swallows it
                        // and amount stays null for the check below.
                        fromRecord.amount = Double.valueOf(AppUtils.parseAmount(activity.costFromText.getText().toString()).doubleValue() * -1D);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // "To" side record (income)
                OperationRecord toRecord = new OperationRecord();
                toRecord.description = title;
                toRecord.purseId = activity.toPurse.id;
                toRecord.date = activity.date.getTimeInMillis();
                if (activity.toWalletIndex != null && activity.toWalletIndex.intValue() > -1 && activity.toWalletIndex.intValue() < activity.toWallets.size()) {
                    toRecord.currencyWalletId = ((CurrencyWallet) activity.toWallets.get(activity.toWalletIndex.intValue())).id;
                }
                if (rsSubgroup != null && rsSubgroup.id > 0) {
                    toRecord.groupId = rsSubgroup.id;
                }
                if (activity.costToText.getText() != null && activity.costToText.getText().toString().length() > 0) {
                    try {
                        // The target side keeps the parsed amount positive. A null parse result
                        // simply leaves amount null.
                        toRecord.amount = AppUtils.parseAmount(activity.costToText.getText().toString());
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }

                // The source check runs after the target check, so when both amounts are missing
                // the source-cost message is the one shown.
                String costError = null;
                if (toRecord.amount == null) {
                    costError = activity.getResources().getString(R.string.text_enter_cost_to);
                }
                if (fromRecord.amount == null) {
                    costError = activity.getResources().getString(R.string.text_enter_cost_from);
                }
                if (costError != null) {
                    activity.messageDialog = AppUtils.showMessageDialog(activity, costError, null, true);
                    return;
                }

                // The target record is inserted before the source record. The link is only created
                // when both inserts return non-negative ids, and those ids are narrowed to int for
                // the link.
                Long toId = OperationStore.insertOperation(toRecord, activity);
                Long fromId = OperationStore.insertOperation(fromRecord, activity);
                if (toId != null && toId.longValue() >= 0 && fromId != null && fromId.longValue() >= 0) {
                    LinkRecord linkRecord = new LinkRecord();
                    linkRecord.operationFromId = fromId.intValue();
                    linkRecord.operationToId = toId.intValue();
                    linkRecord.exchangeRate = activity.rate;
                    Long result = TranslationStore.insertTranslation(linkRecord, activity);
                    // Operations and links are reloaded after any link insert, whatever its
                    // outcome. The screen closes only when the link insert returned a non-negative
                    // id, otherwise it stays open without a message.
                    OperationStore.reloadOperations(activity);
                    TranslationStore.loadAllTranslations(activity);
                    if (result != null && result.longValue() >= 0) {
                        activity.finish();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                // Does nothing unless both wallet indices are set.
                if (activity.fromWalletIndex != null && activity.toWalletIndex != null) {
                    activity.hideAllKeyboards();
                    // The target wallet is only taken when its index is inside a non-empty list.
                    // Otherwise the currency screen opens without CURRENCY_MAIN_ID.
                    if (!(activity.toWallets == null || activity.toWallets.size() <= 0 || activity.toWalletIndex == null || activity.toWalletIndex.intValue() >= activity.toWallets.size() || activity.toWalletIndex.intValue() < 0)) {
                        selectedWallet = (CurrencyWallet) activity.toWallets.get(activity.toWalletIndex.intValue());
                    }
                    Intent intent2 = new Intent(activity, Activity_currency.class);
                    if (selectedWallet != null && selectedWallet.id != null) {
                        new Activity_currency();
                        intent2.putExtra("CURRENCY_MAIN_ID", selectedWallet.id);
                    }
                    activity.startActivityForResult(intent2, 0);
                    return;
                }
                return;
            case 4:
                int i4 = Activity_addTransfer.DEFAULT_FLAG;
                // Cases 4 to 6 each hide the soft keyboard and two of the three calculators
                // (source cost, commission, target cost), leaving a different one untouched in
                // each case.
                activity.hideKeyboard();
                activity.commissionCalculator.hide();
                activity.costToCalculator.hide();
                return;
            case 5:
                int i5 = Activity_addTransfer.DEFAULT_FLAG;
                activity.hideKeyboard();
                activity.costFromCalculator.hide();
                activity.costToCalculator.hide();
                return;
            case 6:
                int i6 = Activity_addTransfer.DEFAULT_FLAG;
                activity.hideKeyboard();
                activity.costFromCalculator.hide();
                activity.commissionCalculator.hide();
                return;
            case 7:
                int i7 = Activity_addTransfer.DEFAULT_FLAG;
                // Code 7 lets the name field take focus again, and the default branch below takes
                // that ability away.
                activity.nameEdit.setFocusable(true);
                activity.nameEdit.setFocusableInTouchMode(true);
                return;
            default:
                int i8 = Activity_addTransfer.DEFAULT_FLAG;
                activity.nameEdit.setFocusable(false);
                activity.nameEdit.setFocusableInTouchMode(false);
                return;
        }
    }
}
