/*
 * Handles the clicks of the currency wallet edit screen, with kind choosing the action: opening
 * the purse chooser, opening the currency chooser, forwarding to the sort button, closing the
 * screen, or, for every other kind, deciding whether a save needs confirmation. That last path
 * compares the edited wallet held by the activity with the copy loaded from storage. If nothing
 * differs it clicks the add button directly; otherwise it shows a confirmation dialog wired to the
 * same button. Results of the two choosers come back through the activity under request codes 2004
 * and 0.
 */
package unnamed;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Iterator;

import my.wallets.lite.Activity_choiceCurrency;
import my.wallets.lite.Activity_choicePurse;
import my.wallets.lite.Activity_editCurrencyWallet;

public final class CurrencyWalletClickListener implements View.OnClickListener {
    public final Activity_editCurrencyWallet activity;
    public final int kind;

    public CurrencyWalletClickListener(Activity_editCurrencyWallet activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Activity_editCurrencyWallet activity = this.activity;

        switch (kind) {
            case 0:
            // Guarantees a non-null purse on the activity before the chooser opens, creating an
            // empty one on first use.
            Purse baseContext = activity.purse;
            if (baseContext == null) {
                baseContext = new Purse();
            }
            activity.purse = baseContext;
            Intent intent = new Intent(activity.getBaseContext(), Activity_choicePurse.class);
            intent.setAction("android.intent.action.VIEW");
            activity.startActivityForResult(intent, 2004);
            return;

            case 1:
            int i = Activity_editCurrencyWallet.INITIAL_MODE;
            Intent intent2 = new Intent(activity, Activity_choiceCurrency.class);
            intent2.setAction("android.intent.action.VIEW");
            activity.startActivityForResult(intent2, 0);
            return;

            case 2:
            activity.sortButton.performClick();
            return;

            case 3:
            int i2 = Activity_editCurrencyWallet.INITIAL_MODE;
            activity.hideKeyboard();
            activity.finish();
            return;

            default:
            int i3 = Activity_editCurrencyWallet.INITIAL_MODE;
            // The stored copy is found by the edited wallet's id; with no edited wallet or no
            // match, the stored title and precision fall back to "" and 0.
            ArrayList<CurrencyWallet> loadAllWallets = WalletUtils.loadAllWallets(activity);
            CurrencyWallet currencyWallet = null;

            CurrencyWallet currencyWallet2 = activity.editedWallet;
            if (currencyWallet2 != null) {
                currencyWallet = MultiFacade.findEntryById(currencyWallet2.id, loadAllWallets);
            }

            String obj2 = "";
            String obj3 = "";

            // Only the title field's text is compared with the stored title, ignoring case, so
            // "Cash" and "cash" count as unchanged.
            Editable text = activity.titleField.getText();
            if (text != null) {
                obj2 = activity.titleField.getText().toString();
            }

            if (currencyWallet != null) {
                String str = currencyWallet.title;
                if (str != null) {
                    obj3 = str;
                }
            }
            Integer num5 = null;
            if (currencyWallet != null) {
                num5 = currencyWallet.precision;
            }
            if (num5 == null) {
                num5 = 0;
            }
            boolean z = true;
            Integer num6 = null;
            // Precision of the in-memory wallet, with null treated as 0 like the stored one, so
            // null against 0 still matches.
            CurrencyWallet currencyWallet3 = activity.editedWallet;
            if (currencyWallet3 != null) {
                num6 = currencyWallet3.precision;
            }
            if (num6 == null) {
                num6 = 0;
            }
            // Unchanged only if every cash item still matches the stored wallet rate
            ArrayList<OperationRef> arrayList = activity.cashItems;
            if (arrayList != null) {
                Iterator<OperationRef> it = arrayList.iterator();
                while (it.hasNext()) {
                    OperationRef next = it.next();
                    if (next != null) {
                        CurrencyWallet currencyWallet4 = MultiFacade.findEntryById(next.walletId, loadAllWallets);
                        Double amount = next.getAmount();
                        // Null amounts and missing rates both become 0.0, and Double.equals
                        // compares exact values, so 1.5 against 1.5 matches, 1.50001 does not, and
                        // 0.0 against -0.0 also differs; null entries are skipped and the first
                        // mismatch stops the loop.
                        Double amountOrZero = amount == null ? 0.0 : amount.doubleValue();

                        double d = 0.0;
                        Double d2 = null;
                        if (currencyWallet4 != null) {
                            d2 = currencyWallet4.rate;
                        }
                        if (d2 != null) {
                            d = d2;
                        }
                        if (!Double.valueOf(d).equals(amountOrZero)) {
                            z = false;
                            break;
                        }
                    }
                }
            }
            // All three checks must pass to save without asking; otherwise the dialog receives
            // addButton for both of its button arguments.
            if (obj2.equalsIgnoreCase(obj3) && num6.equals(num5) && z) {
                activity.addButton.performClick();
                return;
            }
            Button button = activity.addButton;
            activity.dialog = AppUtils.showConfirmDialog(activity, 2131624205, 2131624201, button, button);
            return;
        }
    }
}
