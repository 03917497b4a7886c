package unnamed;

import android.view.MotionEvent;
import android.view.View;

import my.wallets.lite.Activity_addTransfer;

/**
 * Date/time step buttons of Activity_addTransfer: lifting the finger stops the repeat that a long
 * press started (RepeatLongClickListener). The touch is not consumed.
 */
public final class RepeatTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Activity_addTransfer activity;

    public RepeatTouchListener(int kind, Activity_addTransfer activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (activity.repeatTimer != null) {
                activity.repeatTimer.cancel();
                activity.repeatTimer = null;
            }
        }
        return false;
    }
}
