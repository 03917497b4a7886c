package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import my.wallets.lite.Activity_addCurrencyWallet;
import my.wallets.lite.Activity_choicePurse;
import my.wallets.lite.R;

/**
 * Buttons of the new currency-wallet screen: 0 flips the sign of the starting amount, 1 opens the
 * purse chooser (its choice comes back with request 2003), 2 stores the new wallet (a currency
 * must be chosen) in the place its row holds in the order list, then closes.
 */
public final class ActivityClickListener implements View.OnClickListener {

    public final Activity_addCurrencyWallet activity;
    public final int kind;

    public ActivityClickListener(Activity_addCurrencyWallet activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.firstCash = !activity.firstCash;
                activity.updateCashButton();
                return;
            case 1:
                activity.hideKeyboard();
                activity.startActivityForResult(new Intent(activity, Activity_choicePurse.class), 2003);
                return;
            default: {
                if (activity.wallet == null || activity.wallet.currencyId == null) {
                    Toast.makeText(activity, R.string.choose_currency, Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.hideKeyboard();
                // the order list gives the new row's place (newWallet.position)
                activity.saveWalletOrder();
                CurrencyWallet wallet = new CurrencyWallet();
                wallet.currencyId = activity.wallet.currencyId;
                wallet.title = activity.designationEdit.getText() != null ? activity.designationEdit.getText().toString() : "";
                Double amount = AppUtils.parseAmount(activity.amountEdit.getText() != null ? activity.amountEdit.getText().toString() : null);
                wallet.firstCash = amount == null ? 0d : (activity.firstCash ? Math.abs(amount) : -Math.abs(amount));
                wallet.purseId = activity.purse == null || activity.purse.id < 1 ? -1 : activity.purse.id;
                wallet.position = activity.newWallet != null && activity.newWallet.position != null ? activity.newWallet.position : 0;
                WalletUtils.insertWallet(wallet, activity);
                ActivityUtils.reloadPurses(activity);
                activity.finish();
            }
        }
    }
}
