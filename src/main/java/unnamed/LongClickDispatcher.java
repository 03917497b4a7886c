/*
 * Handles long clicks for two screens, chosen by kind. Kind 0 opens the currency-wallet editor for
 * the item of the pressed operation row. Any other kind forwards the gesture as a click on the
 * summary view's details link. target must be of the type that kind implies.
 */
package unnamed;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import my.wallets.lite.Activity_editCurrencyWallet;
import my.wallets.lite.transaction.ActivityOperation;

/**
 *
 * Dispatch class for long click listeners.
 *
 * Dispatches by the value of the kind field.
 *
 * */
public final class LongClickDispatcher implements View.OnLongClickListener {
    public final int kind;
    public final KeyEvent.Callback target;
    public LongClickDispatcher(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case  0:
                ActivityOperation op = (ActivityOperation) target;
                CurrencyWallet cw = ((OperationRowView) v).item;
                if(cw != null) {
                    Intent i = new Intent(op, Activity_editCurrencyWallet.class);
                    i.putExtra("currency_wallet_id", cw.id);
                    // The purse id is added only when positive, so the editor gets no purse_id for
                    // 0 or negative values.
                    if(op.walletId > 0) {
                        i.putExtra("purse_id", op.walletId);
                    }
                    // An item id equal to 0 opens the editor in sorting-only mode.
                    if(cw.id.equals(0)) {
                        new Activity_editCurrencyWallet();
                        i.putExtra("MODE_IS_SORTING_ONLY", true);
                    }
                    op.startActivity(i);
                }
                // Returning false reports the long click as not consumed.
                return false;

            default:

                SummaryView sv = (SummaryView)target;
                View v1 = sv.detailsLink;
                if(v1 != null) {
                    v1.performClick();
                }
                return false;
        }
    }
}
