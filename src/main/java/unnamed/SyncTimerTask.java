package unnamed;

import android.os.Handler;
import android.widget.Button;

import java.util.TimerTask;

/**
 * Polls a sync run for the login screen: each tick hands the handler a message (it shows the
 * progress, or clicks the button once the run is over) and the timer stops after the run.
 */
public final class SyncTimerTask extends TimerTask {
    public final Handler handler;
    public final RegisterState state;
    public final Button button;

    public SyncTimerTask(Handler handler, RegisterState state, Button button) {
        this.handler = handler;
        this.state = state;
        this.button = button;
    }

    @Override
    public void run() {
        handler.sendMessage(handler.obtainMessage());
        if (state.done) {
            cancel();
        }
    }
}
