package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

import my.wallets.lite.sync.Activity_syncChangePass;

/**
 * Like the other sync screens' first timer tick (DelayedTask 19-21): puts the cursor into the
 * first field of the change-password screen (the one remaining field when access was denied),
 * asks for the keyboard, and stops.
 */
public final class PollTask extends TimerTask {
    public final Activity_syncChangePass activity;
    public final boolean accessDenied;

    public PollTask(Activity_syncChangePass activity, boolean accessDenied) {
        this.activity = activity;
        this.accessDenied = accessDenied;
    }

    @Override
    public void run() {
        cancel();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    EditText field = accessDenied ? activity.newPassField : activity.currentPassField;
                    field.requestFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
