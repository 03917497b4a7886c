/*
 * Starts the long-press repeat of a transfer editor's date/time step: the screen's own timer field
 * holds the repeat, so the touch listener can cancel it when the finger lifts.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.util.Timer;

import my.wallets.lite.Activity_addTransfer;
import my.wallets.lite.Activity_editTransfer;

/**
 * Long press on a date/time step button of the transfer editors: the field keeps stepping every
 * 150 ms (DelayedTask 8/15 -> ActivityMessageHandler 3/4) until the touch ends
 * (RepeatTouchListener / TouchListener 1 cancel the timer).
 */
public final class RepeatLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final int field;
    public final int step;

    public RepeatLongClickListener(Activity activity, int field, int step) {
        this.activity = activity;
        this.field = field;
        this.step = step;
    }

    @Override
    public boolean onLongClick(View view) {
        // Any activity other than Activity_addTransfer is cast to Activity_editTransfer, so only
        // these two may be passed in.
        if (activity instanceof Activity_addTransfer) {
            Activity_addTransfer a = (Activity_addTransfer) activity;
            a.hideAllKeyboards();
            // An earlier repeat is cancelled before its timer is replaced, so two timers never
            // step the field at once.
            if (a.repeatTimer != null) a.repeatTimer.cancel();
            a.repeatTimer = new Timer();
            // The first step comes 150 ms after the press, then one every 150 ms.
            a.repeatTimer.schedule(new DelayedTask(8, new ActivityMessageHandler(a, field, step, 3)), 150L, 150L);
        } else {
            Activity_editTransfer a = (Activity_editTransfer) activity;
            a.hideAllInputs();
            if (a.spareTimer != null) a.spareTimer.cancel();
            a.spareTimer = new Timer();
            a.spareTimer.schedule(new DelayedTask(15, new ActivityMessageHandler(a, field, step, 4)), 150L, 150L);
        }
        // Consuming the long press keeps the plain click from adding one more step on release.
        return true;
    }
}
