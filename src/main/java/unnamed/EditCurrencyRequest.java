package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import my.wallets.lite.Activity_editCurrencyWallet;
import my.wallets.lite.R;

/**
 * Buttons of the currency-wallet editor: 0 flips the sign of the single amount, 1 stores the
 * wallet (a currency must be chosen): its name and currency, and the starting amount per purse
 * row (a row without a wallet gets a new one in its purse), 2 deletes the wallet after a
 * confirmation (ViewClickDispatcher 5 -> MessageHandler 8, which first moves the balances; count
 * is the number of stored wallets the deletion takes), 3 opens the currency chooser (the currency
 * area clicks it too).
 */
public final class EditCurrencyRequest implements View.OnClickListener {

    public final Activity_editCurrencyWallet activity;
    public final int kind;
    public Integer count;

    public EditCurrencyRequest(Activity_editCurrencyWallet activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.applyPlusMode(!activity.plusMode);
                return;
            case 1:
                save();
                return;
            case 3:
                // the currency area clicks this button too: choose the currency
                activity.hideKeyboard();
                activity.sidebarButton.performClick();
                return;
            default: {
                int n = 0;
                if (activity.cashItems != null) {
                    for (Object item : activity.cashItems) {
                        if (((OperationRef) item).walletId != null) n++;
                    }
                }
                if (n == 0 && activity.editedWallet != null && activity.editedWallet.id != null && activity.editedWallet.id > 0) {
                    n = 1;
                }
                count = n;
                activity.hideKeyboard();
                Button yes = new Button(activity);
                yes.setOnClickListener(new ViewClickDispatcher(5, this));
                activity.dialog = AppUtils.showConfirmDialog(activity, null, activity.getString(R.string.dialog_delete_wallet), yes, null);
            }
        }
    }

    private void save() {
        CurrencyWallet edited = activity.editedWallet;
        if (edited == null || edited.currencyId == null) {
            Toast.makeText(activity, R.string.choose_currency, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.hideKeyboard();
        String title = activity.isSingleItem ? activity.designationField.getText().toString()
                : activity.titleField.getText().toString();
        ArrayList rows = activity.cashItems != null ? activity.cashItems : new ArrayList();
        if (rows.isEmpty()) {
            if (edited.id != null && edited.id > 0) {
                edited.title = title;
                WalletUtils.updateWallet(edited, Boolean.TRUE, activity);
            }
        }
        for (Object item : rows) {
            OperationRef row = (OperationRef) item;
            Double amount;
            if (activity.isSingleItem) {
                Double typed = AppUtils.parseAmount(activity.amountInput.getText().toString());
                amount = typed == null ? 0d : (activity.plusMode ? Math.abs(typed) : -Math.abs(typed));
            } else {
                amount = row.getAmount() == null ? 0d : row.getAmount();
            }
            CurrencyWallet wallet = new CurrencyWallet();
            wallet.title = title;
            wallet.currencyId = edited.currencyId;
            wallet.firstCash = amount;
            wallet.purseId = row.purseId;
            if (row.walletId != null && row.walletId > 0) {
                CurrencyWallet stored = WalletUtils.findWalletById(activity, row.walletId);
                if (stored != null) {
                    stored.title = title;
                    stored.currencyId = edited.currencyId;
                    stored.firstCash = amount;
                    WalletUtils.updateWallet(stored, Boolean.TRUE, activity);
                }
            } else if (row.purseId != null && row.purseId > 0) {
                wallet.position = edited.position != null ? edited.position : 0;
                WalletUtils.insertWallet(wallet, activity);
            }
        }
        ActivityUtils.reloadPurses(activity);
        activity.addButton.performClick();
    }
}
