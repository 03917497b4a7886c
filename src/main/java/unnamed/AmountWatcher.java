package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import my.wallets.lite.Activity_addCurrencyWallet;
import my.wallets.lite.Activity_choiceGroup;
import my.wallets.lite.Activity_start;
import my.wallets.lite.Activity_choiceCurrency;
import my.wallets.lite.Activity_editCurrencyWallet;

/**
 * Text-change reactions, by kind (each caller passes its own target): 3 the new currency wallet's
 * name goes into its row of the wallet list; 4 the currency chooser filters its list as the
 * search text changes; 6 the edited currency wallet's row follows the name; 10 a rate row of the
 * exchange-rate screen marks its rate as changed; 5 the group chooser filters its tree as the
 * search text changes; 7 a new licence code clears the refusal shown on the code field; 0/1 the
 * amount field of the add/edit operation screen is mirrored into the amount shown; 2 the search
 * field of the operations list re-filters it.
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
            case 0: {
                // (B) add operation: the typed amount goes into the amount shown and the calculator
                my.wallets.lite.transaction.ActivityAddOperation a = (my.wallets.lite.transaction.ActivityAddOperation) target;
                if (a.amountField.getVisibility() == android.view.View.VISIBLE) {
                    Double value = s.length() > 0 ? AppUtils.parseAmount(s.toString()) : null;
                    String text = value != null ? AppConstants.decimalFormat.format(value) : null;
                    a.amountText.setText(text);
                    a.calculator.text = text;
                }
                return;
            }
            case 1: {
                // (B) edit operation: the same for its amount
                my.wallets.lite.transaction.ActivityEditOperation a = (my.wallets.lite.transaction.ActivityEditOperation) target;
                if (a.amountEdit.getVisibility() == android.view.View.VISIBLE) {
                    Double value = s.length() > 0 ? AppUtils.parseAmount(s.toString()) : null;
                    String text = value != null ? AppConstants.decimalFormat.format(value) : null;
                    a.amountView.setText(text);
                    a.calculator.text = text;
                }
                return;
            }
            case 2:
                // (B) operations list: the search text filters the rows after a pause in typing
                ((my.wallets.lite.transaction.ActivityOperation) target).applyFilterDelayed(2000);
                return;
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
            case 5:
                ((Activity_choiceGroup) target).reloadGroups();
                return;
            case 7:
                if (((Activity_start) target).EditTextCode != null)
                    ((Activity_start) target).EditTextCode.setError(null);
                return;
            case 8:
                // the strength bars of the new password (change-password screen)
                my.wallets.lite.sync.Activity_syncChangePass.showPasswordStrength((my.wallets.lite.sync.Activity_syncChangePass) target, s.toString());
                return;
            case 9:
                // the strength bars of the password (registration screen)
                my.wallets.lite.sync.Activity_syncRegister.passwordStrength((my.wallets.lite.sync.Activity_syncRegister) target, s.toString());
                return;
            default:
        }
    }
}
