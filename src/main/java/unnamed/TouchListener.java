package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import my.wallets.lite.Activity_editTransfer;
import my.wallets.lite.transaction.ActivityEditOperation;

/**
 * Touches on ActivityEditOperation and Activity_editTransfer, by kind: 0 the wallet spinner closes
 * the keyboard and the calculator(s); 1 a date/time step button stops its repeat when the finger
 * lifts; 2 (edit operation) the description closes the calculator. The touch is not consumed.
 */
public final class TouchListener implements View.OnTouchListener {
    public final Activity activity;
    public final int kind;

    public TouchListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean lifted = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
        if (activity instanceof ActivityEditOperation) {
            ActivityEditOperation a = (ActivityEditOperation) activity;
            switch (kind) {
                case 0:
                    a.hideKeyboard();
                    a.calculator.hide();
                    break;
                case 1:
                    if (lifted && a.refreshTimer != null) {
                        a.refreshTimer.cancel();
                        a.refreshTimer = null;
                    }
                    break;
                default:
                    a.calculator.hide();
            }
        } else {
            Activity_editTransfer a = (Activity_editTransfer) activity;
            if (kind == 1) {
                if (lifted && a.spareTimer != null) {
                    a.spareTimer.cancel();
                    a.spareTimer = null;
                }
            } else {
                a.hideAllInputs();
            }
        }
        return false;
    }
}
