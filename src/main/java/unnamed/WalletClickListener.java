/*
 * Click listener for the add-currency-wallet screen whose mode picks the action. Mode 0 opens the
 * currency choice screen for a result and mode 1 closes the screen. Any other mode clicks
 * extraButton, either directly or through a confirmation dialog.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import my.wallets.lite.Activity_addCurrencyWallet;
import my.wallets.lite.Activity_choiceCurrency;

public final class WalletClickListener implements View.OnClickListener {

    public final int mode;
    public final Activity_addCurrencyWallet wallet;

    public WalletClickListener(Activity_addCurrencyWallet wallet, int mode){
        this.mode = mode;
        this.wallet = wallet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode){
            case 0:
                // The default branch reads wallet.currencyId, so this object must exist before
                // that branch runs.
                if (this.wallet.wallet == null) {
                    this.wallet.wallet = new CurrencyWallet();
                }

                Intent intent = new Intent(this.wallet, Activity_choiceCurrency.class);
                intent.setAction("android.intent.action.VIEW");
                this.wallet.startActivityForResult(intent, 0);
                break;
            case 1:
                this.wallet.hideKeyboard();
                this.wallet.finish();
                break;
            default:
                // Text in either field, or a chosen currency, counts as input; only when all three
                // are empty is extraButton clicked at once.
                boolean isEmpty = this.wallet.designationEdit.getText() == null || this.wallet.designationEdit.getText().length() <= 0;
                boolean isAmountEmpty = this.wallet.amountEdit.getText() == null || this.wallet.amountEdit.getText().toString().length() <= 0;
                boolean noCurrency = this.wallet.wallet.currencyId == null;
                // nothing entered: leave without asking
                if (isEmpty && isAmountEmpty && noCurrency) {
                    this.wallet.extraButton.performClick();
                }else {
                    // The dialog is kept on the activity, and extraButton is passed as both of its
                    // button arguments.
                    this.wallet.dialog = AppUtils.showConfirmDialog(this.wallet, 2131624205, 2131624201, this.wallet.extraButton, this.wallet.extraButton);
                }
        }
    }
}
