package unnamed;

import android.view.MotionEvent;
import android.view.View;

import my.wallets.lite.Activity_addTransfer;

/**
 * The from (0) and to (1) wallet spinners of Activity_addTransfer: touching one closes the keyboard
 * and the calculators. The touch is not consumed, so the spinner opens.
 */
public final class SpinnerTouchListener implements View.OnTouchListener {
    public final Activity_addTransfer activity;
    public final int kind;

    public SpinnerTouchListener(Activity_addTransfer activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.hideAllKeyboards();
        return false;
    }
}
