package unnamed;

import android.os.Handler;

import my.wallets.lite.transaction.ActivityOperation;

/**
 * Mode 0 makes the search field focusable; any other mode posts this task with mode 0 after
 * 600 ms. Both act only while the activity is active.
 */
public final class DelayedFocusTask implements Runnable {

    public final int mode;
    public final ActivityOperation activity;

    public DelayedFocusTask(ActivityOperation operation, int mode) {
        this.mode = mode;
        this.activity = operation;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (activity.isActive) {
                    activity.searchField.setFocusable(true);
                    activity.searchField.setFocusableInTouchMode(true);
                }
                break;
            default:
                if (activity.isActive)
                    (new Handler()).postDelayed(new DelayedFocusTask(activity, 0), 600);
        }
    }
}
