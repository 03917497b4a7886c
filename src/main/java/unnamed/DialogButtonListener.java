package unnamed;

import android.view.View;

import java.util.Timer;

import my.wallets.lite.ActivityFilterOperation;

/**
 * The end of an export started from the filter screen (clicked by DataSyncTask): the progress
 * polling stops and the progress dialog closes; kind 1 also closes the filter screen.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final ActivityFilterOperation activity;
    public final Timer timer;
    public final int kind;

    public DialogButtonListener(ActivityFilterOperation activity, Timer timer, int kind) {
        this.activity = activity;
        this.timer = timer;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        timer.cancel();
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (kind == 1) {
            activity.finish();
        }
    }
}
