/*
 * Dispatches the operations screen's buttons by an action code fixed at construction, with each
 * branch reading state from the held ActivityOperation. Most branches build an Intent for another
 * screen and add extras only when the matching value is set or positive. They start it for result
 * with request code 0, so the operations screen receives the result; the wallet-add branch uses
 * plain startActivity. The remaining codes finish the screen, reset the search field, or forward
 * to the tutorial overlay.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.util.Date;

import my.wallets.lite.ActivityFilterOperation;
import my.wallets.lite.Activity_addCurrencyWallet;
import my.wallets.lite.Activity_addTransfer;
import my.wallets.lite.Activity_infoPurse;
import my.wallets.lite.transaction.ActivityAddOperation;
import my.wallets.lite.transaction.ActivityOperation;

public final class OperationClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityOperation activity;

    public OperationClickListener(ActivityOperation activity, int i) {
        action = i;
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        int action = this.action;
        ActivityOperation activity = this.activity;
        switch (action) {
            // Opens the currency-wallet add screen. purse_id is passed only for a walletId above
            // 0, so 0 or a negative id opens the screen without a preset purse.
            case 0: {
                int defaultGroupId = ActivityOperation.DEFAULT_FILTER_ID;
                Intent intent = new Intent(activity, Activity_addCurrencyWallet.class);
                int purseId = activity.walletId;
                if (purseId > 0) {
                    intent.putExtra("purse_id", purseId);
                }

                activity.startActivity(intent);
                return;
            }
            case 1: {
                int defaultGroupId = ActivityOperation.DEFAULT_FILTER_ID;
                activity.finish();
                return;
            }
            // Looks up the current purse by walletId in AppConstants.pursesById. purse_from_id is
            // sent only when a purse is found, and currency_wallet_from_id only when selectedId is
            // positive.
            case 2: {
                Purse purse = MultiFacade.findNameById(activity.walletId, AppConstants.pursesById);
                Intent intent = new Intent(activity, Activity_addTransfer.class);
                if (purse != null) {
                    intent.putExtra("purse_from_id", purse.id);
                }

                int walletId = activity.selectedId;
                if (walletId > 0) {
                    intent.putExtra("currency_wallet_from_id", walletId);
                }

                activity.startActivityForResult(intent, 0);
                return;
            }
            // purseId stays null when neither source yields a purse, and then purse_id is left out
            // of the Intent.
            case 3: {
                Purse purse = MultiFacade.findNameById(activity.walletId, AppConstants.pursesById);
                Integer purseId = null;
                int walletId;
                // Without a valid purse, the purse is taken from the selected currency wallet.
                if ((purse == null || purse.id < 1) && (walletId = activity.selectedId) > 0) {
                    CurrencyWallet wallet;
                    try {
                        SQLiteDatabase db = new DatabaseHelper(activity).getReadableDatabase();
                        Cursor cursor = db.query("CurrencyWallet", WalletUtils.walletColumns, "id='" + walletId + "'", null, null, null, null);
                        wallet = null;
                        // Keeps the last matching row; zero rows leave wallet null, and then no
                        // purse_id is sent.
                        while (cursor.moveToNext()) {
                            wallet = WalletUtils.readWallet(cursor);
                        }

                        cursor.close();
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        wallet = null;
                    }

                    if (wallet != null) {
                        purseId = wallet.purseId;
                    }
                } else if (purse != null) {
                    purseId = purse.id;
                }

                Intent intent = new Intent(activity, ActivityAddOperation.class);
                int currencyWalletId = activity.selectedId;
                // Passes -1 as well as positive ids; 0 and other negative values are left out.
                if (currencyWalletId > 0 || currencyWalletId == -1) {
                    intent.putExtra("currency_wallet_id", currencyWalletId);
                }

                if (purseId != null && purseId.intValue() > 0) {
                    intent.putExtra("purse_id", purseId);
                }

                activity.startActivityForResult(intent, 0);
                return;
            }
            // Opens the filter screen prefilled with the current filter. Dates go as millisecond
            // timestamps and costs as Doubles, each pair only when both ends are set, and GROUP_ID
            // only for a positive group id.
            case 4: {
                int defaultGroupId = ActivityOperation.DEFAULT_FILTER_ID;
                new ActivityFilterOperation();
                Intent intent = new Intent(activity, ActivityFilterOperation.class);
                Integer mode = activity.filterDofMode;
                if (mode != null) {
                    intent.putExtra("DOF_MODE", mode);
                }

                Date dateFrom = activity.dateFrom;
                if (dateFrom != null && activity.dateTo != null) {
                    intent.putExtra("DOF_1", dateFrom.getTime());
                    intent.putExtra("DOF_2", activity.dateTo.getTime());
                }

                Double costFrom = activity.costFrom;
                if (costFrom != null && activity.costTo != null) {
                    intent.putExtra("COST_FROM", costFrom);
                    intent.putExtra("COST_TO", activity.costTo);
                }

                Group group = activity.filterGroup;
                if (group != null) {
                    int groupId = group.id;
                    if (groupId > 0) {
                        intent.putExtra("GROUP_ID", groupId);
                    }
                }

                activity.startActivityForResult(intent, 0);
                return;
            }
            // Clears and focuses the search field, asks for the soft keyboard with SHOW_IMPLICIT
            // (1), and schedules the filter with argument 25.
            case 5: {
                activity.searchField.setText("");
                activity.searchField.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
                if (imm != null) {
                    imm.showSoftInput(activity.searchField, 1);
                }

                activity.applyFilterDelayed(25);
                return;
            }
            // Hides the keyboard first. Purse info opens only when MultiFacade.hasDistinctValues
            // accepts the loaded wallet list; otherwise the click only closes the keyboard.
            case 6: {
                int defaultGroupId = ActivityOperation.DEFAULT_FILTER_ID;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
                if (imm != null) {
                    imm.hideSoftInputFromWindow(activity.searchField.getWindowToken(), 0);
                }

                if (MultiFacade.hasDistinctValues(WalletUtils.loadAllWallets(activity))) {
                    Intent intent = new Intent(activity, Activity_infoPurse.class);
                    int purseId = activity.walletId;
                    if (purseId > 0) {
                        intent.putExtra("purse_id", purseId);
                    }

                    int walletId = activity.selectedId;
                    if (walletId > 0) {
                        intent.putExtra("currency_wallet_id", walletId);
                    }

                    activity.startActivityForResult(intent, 0);
                }

                return;
            }
            // Any code from 7 upward or below 0 simulates a click on the tutorial overlay's next
            // button, and does nothing when tutorialOverlay is null.
            default: {
                IconTarget addButton = activity.tutorialOverlay;
                if (addButton != null) {
                    ((Button) addButton.nextButton).performClick();
                }

                return;
            }
        }
    }
}
