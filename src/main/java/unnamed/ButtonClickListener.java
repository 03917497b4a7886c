/*
 * Click listener whose behaviour is fixed by a mode code. Mode 0 applies a group choice, 1
 * forwards a click and schedules a delayed reload, 2 clicks up to three buttons in turn, and 3
 * saves an exchange rate typed by the user. Mode 4 opens a purse edit or info screen, and modes 5
 * to 8 and the default retry a sync or update task up to a limit. The three Object fields are cast
 * per mode, so the caller must pass the types that mode expects. Retry modes count attempts in a
 * caller-supplied int array, so repeated clicks on one listener share the count.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import my.wallets.lite.Activity_choiceGroup;
import my.wallets.lite.Activity_editPurse;
import my.wallets.lite.Activity_infoPurse;

public final class ButtonClickListener implements View.OnClickListener{

    public final int mode;
    public final Object owner;
    public final Object target;
    public final Object extra;

    /**
     * Stores its arguments in order as owner, target and extra. Java picks this overload over the
     * all-Object one whenever the second argument's static type is Cloneable, and that includes
     * any array, such as the int[] counter used by modes 5 to 8 and the default.
     */
    public ButtonClickListener(Object firstArg, Cloneable secondArg, Object thirdArg, int mode){
        this.mode = mode;
        this.owner = firstArg;
        this.target = secondArg;
        this.extra = thirdArg;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Activity_choiceGroup choiceGroup = (Activity_choiceGroup) owner;
                choiceGroup.updateViews();
                Group group = (Group) target;
                // Ids below 1 select nothing; the row's long-click handler runs instead.
                if (group.id < 1) {
                    View row = (View) extra;
                    row.performLongClick();
                } else {
                    choiceGroup.isSearchVisible = true;
                    choiceGroup.searchButton.performClick();
                    int groupId = choiceGroup.groupId = group.id;
                    // When showPosition is false, the id must match the serverId of an entry in
                    // AppConstants.groups; if none matches, the close button is clicked and the
                    // selection is not applied.
                    if (!choiceGroup.showPosition) {
                        choiceGroup.repository.getClass();
                        Iterator iterator = AppConstants.groups.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                // no group with this id
                                choiceGroup.closeButton.performClick();
                                return;
                            }
                            Group group2 = (Group) iterator.next();
                            if (group2 != null && group2.serverId != null && group2.serverId.equals(groupId)) {
                                break;
                            }
                        }
                    }
                    choiceGroup.applySelection();
                    choiceGroup.updateViews();
                }
                return;
            case 1:
                ((View.OnClickListener)target).onClick(null);
                (new Handler()).postDelayed(new ReloadRunnable(16, this), 500L);
                return;
            case 2:
                // Buttons are clicked in the order target, extra, owner, and any that is null is
                // skipped.
                Button buttonNo = (Button) target;
                if (buttonNo != null) {
                    buttonNo.performClick();
                }
                Button buttonAll = (Button) extra;
                if (buttonAll != null) {
                    buttonAll.performClick();
                }
                Button buttonYes = (Button) owner;
                if (buttonYes != null) {
                    buttonYes.performClick();
                }
                return;
            case 3:
                AmountInputHolder amountInputHolder = (AmountInputHolder) owner;
                // Empty, unparsable, zero or negative input all fall back to a rate of 1.0, e.g.
                // "" and "-2" both give 1.0; parse errors are only printed.
                Double rate = null;
                if (amountInputHolder.amount_input.getText() != null && amountInputHolder.amount_input.getText().toString().length() > 0) {
                    try {
                        rate = AppUtils.parseAmount(amountInputHolder.amount_input.getText().toString());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (rate == null || rate <= 0.0) {
                    rate = 1.0;
                }
                CurrencyWallet wallet = (CurrencyWallet) target;
                CurrencyWallet walletCurrency = (CurrencyWallet) extra;
                CurrencyInfo fromCurrency = CurrencyLookup.findCurrency(wallet.currencyId);
                CurrencyInfo toCurrency = CurrencyLookup.findCurrency(walletCurrency.currencyId);
                // A rate from the first wallet's currency code to the second wallet's is submitted
                // as a one-element list; if either currency id has no lookup entry, nothing is
                // saved and the keyboard stays open.
                if (fromCurrency != null && toCurrency != null) {
                    String fromCode = fromCurrency.code;
                    String toCode = toCurrency.code;
                    ExchangeRate exchangeRate = new ExchangeRate();
                    exchangeRate.fromCurrency = fromCode;
                    exchangeRate.toCurrency = toCode;
                    exchangeRate.rate = rate;
                    Preconditions.submitRates(amountInputHolder.activity, Collections.singletonList(exchangeRate));
                    // 4 is View.INVISIBLE, which hides the flag but keeps its layout space.
                    amountInputHolder.flagView.setVisibility(4);
                    InputMethodManager inputManager = (InputMethodManager)amountInputHolder.activity.getSystemService("input_method");
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(amountInputHolder.amount_input.getWindowToken(), 0);
                    }
                }
                return;
            case 4:
                Activity activity = (Activity) extra;
                Purse purse = (Purse) target;
                // Positive ids open the edit screen with the id as an extra. Other purses open the
                // info screen, which also gets the row's currency wallet id when the row has an
                // item with an id. Both screens start with request code 0.
                if (purse.id > 0 && purse.id > 0) {
                    Intent intentEdit = new Intent(activity, Activity_editPurse.class);
                    intentEdit.putExtra("id", purse.id);
                    activity.startActivityForResult(intentEdit, 0);
                } else {
                    Intent intentInfo = new Intent(activity, Activity_infoPurse.class);
                    if (purse.id > 0) {
                        intentInfo.putExtra("purse_id", purse.id);
                    }
                    PurseRowView purseRowView = (PurseRowView) owner;
                    CurrencyWallet item = purseRowView.item;
                    if (item != null) {
                        Integer walletId = item.id;
                        if (walletId != null) {
                            intentInfo.putExtra("currency_wallet_id", walletId);
                        }
                    }
                    activity.startActivityForResult(intentInfo, 0);
                }
                return;
            case 5:
                ServerSyncTask serverSyncTask = (ServerSyncTask) owner;
                int[] count = (int[])target;
                // Retry limit: with a counter starting at 0, the clicks that see 0, 1 and 2 each
                // launch a fresh task and increment it, and the click that sees 3 clicks the done
                // button instead. Each new task is built from the old task's fields, plus the user
                // and key in AppConstants, with extra as its extra button.
                if (count[0] > 2) {
                    if (serverSyncTask.buttonDone != null) {
                        serverSyncTask.buttonDone.performClick();
                    }
                } else {
                    new ServerSyncTask(serverSyncTask.context, serverSyncTask.maxSrvId, AppConstants.syncUser, AppConstants.syncKey, serverSyncTask.buttonSync, serverSyncTask.buttonDone, serverSyncTask.buttonDenied, serverSyncTask.buttonWait, (Button) extra, serverSyncTask.counts, serverSyncTask.notify, serverSyncTask.serverTime).execute(new String[0]);
                    count[0]++;
                }
                break;
            case 6:
                ServerSyncTask task = (ServerSyncTask) owner;
                int[] count2 = (int[])target;
                if (count2[0] > 2) {
                    if (task.buttonDone != null) {
                        task.buttonDone.performClick();
                    }
                } else {
                    // Same retry as mode 5, but the new task also carries over the pending map and
                    // lastSize.
                    ServerSyncTask retry = new ServerSyncTask(task.context, task.maxSrvId, AppConstants.syncUser, AppConstants.syncKey, task.buttonSync, task.buttonDone, task.buttonDenied, task.buttonWait, (Button) extra, task.counts, task.notify, task.serverTime, (Map) task.pending);
                    retry.lastSize = task.lastSize;
                    retry.execute(new String[0]);
                    count2[0]++;
                }
                break;
            case 7:
                ServerSyncTask2 task2 = (ServerSyncTask2) owner;
                int[] count3 = (int[])target;
                if (count3[0] > 2) {
                    if (task2.doneButton != null) {
                        task2.doneButton.performClick();
                    }
                } else {
                    // This variant passes 0 as the last argument and carries lastCount over.
                    ServerSyncTask2 retry = new ServerSyncTask2(task2.context, task2.maxId, AppConstants.syncUser, AppConstants.syncKey, task2.retryButton, task2.doneButton, task2.timeoutButton, task2.okButton, (Button) extra, task2.counters, task2.notify, task2.serverTime, 0);
                    retry.lastCount = task2.lastCount;
                    retry.execute(new String[0]);
                    count3[0]++;
                }
                break;
            case 8:
                ServerSyncTask2 task3 = (ServerSyncTask2) owner;
                int[] count4 = (int[])target;
                if (count4[0] > 2) {
                    if (task3.doneButton != null) {
                        task3.doneButton.performClick();
                    }
                } else {
                    // Same as mode 7, but it passes 1 and does not copy lastCount.
                    ServerSyncTask2 retry = new ServerSyncTask2(task3.context, task3.maxId, AppConstants.syncUser, AppConstants.syncKey, task3.retryButton, task3.doneButton, task3.timeoutButton, task3.okButton, (Button) extra, task3.counters, task3.notify, task3.serverTime, 1);
                    retry.execute(new String[0]);
                    count4[0]++;
                }
                break;
            default:
                // Any other mode retries an AsyncUpdateTask with the same limit.
                AsyncUpdateTask updateTask = (AsyncUpdateTask) owner;
                int[] count5 = (int[])target;
                if (count5[0] > 2) {
                    if (updateTask.buttonDone != null) {
                        updateTask.buttonDone.performClick();
                    }
                } else {
                    new AsyncUpdateTask(updateTask.context, updateTask.maxId, AppConstants.syncUser, AppConstants.syncKey, updateTask.buttonSync, updateTask.buttonDone, updateTask.buttonDenied, updateTask.buttonWait, (Button) extra, updateTask.counts, updateTask.notify, updateTask.serverTime).execute(new String[0]);
                    count5[0]++;
                }
        }
    }

    /**
     * Unlike the Cloneable overload, this one stores firstArg as target, secondArg as extra and
     * thirdArg as owner, so the overload chosen decides which field each argument lands in.
     */
    public ButtonClickListener(Object firstArg, Object secondArg, Object thirdArg, int mode){
        this.mode = mode;
        this.target = firstArg;
        this.extra = secondArg;
        this.owner = thirdArg;
    }
}
