package unnamed;

import android.view.MotionEvent;
import android.view.View;

import my.wallets.lite.Activity_addCurrencyWallet;

/**
 * Both branches behave the same. They mark a drag as active and pass the event to onRowDrag. The
 * touch is consumed only while a drop placeholder exists; otherwise false lets other handlers see
 * it.
 */
public final class WalletTouchListener implements View.OnTouchListener {
    public final int action;
    public final Activity_addCurrencyWallet wallet;

    public WalletTouchListener(Activity_addCurrencyWallet wallet, int i) {
        action = i;
        this.wallet = wallet;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Activity_addCurrencyWallet activity;
        switch (this.action) {
            case 0:
                activity = this.wallet;
                activity.dragActive = true;
                activity.onRowDrag(event);
                return activity.dropPlaceholder != null;
            default:
                activity = this.wallet;
                activity.dragActive = true;
                activity.onRowDrag(event);
                return activity.dropPlaceholder != null;
        }
    }
}
