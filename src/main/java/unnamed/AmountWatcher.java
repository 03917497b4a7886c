package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import my.wallets.lite.Activity_addCurrencyWallet;
import my.wallets.lite.Activity_choiceCurrency;
import my.wallets.lite.Activity_editCurrencyWallet;

/**
 * Text-change reactions, by kind (each caller passes its own target): 3 the new currency wallet's
 * name goes into its row of the wallet list; 4 the currency chooser filters its list as the
 * search text changes; 6 the edited currency wallet's row follows the name; 10 a rate row of the
 * exchange-rate screen marks its rate as changed.
 */
public final class AmountWatcher implements TextWatcher {

    public final Object target;
    public final int kind;

    public AmountWatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (kind) {
            case 3:
                Activity_addCurrencyWallet.refreshNewWalletRow((Activity_addCurrencyWallet) target, null);
                return;
            case 4:
                ((Activity_choiceCurrency) target).refreshList();
                return;
            case 6:
                ((Activity_editCurrencyWallet) target).refreshSelectedWallet();
                return;
            case 10:
                ((AmountInputHolder) target).markChanged();
                return;
            default:
        }
    }
}
