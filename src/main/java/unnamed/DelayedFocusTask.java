package unnamed;

import android.os.Handler;

import my.wallets.lite.transaction.ActivityOperation;

/**
 * Mode 0 makes the amount input focusable; any other mode posts an OperationRunnable with mode 0
 * after 600 ms. Both act only while focusRequested is set.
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
                if (activity.focusRequested) {
                    activity.amountInput.setFocusable(true);
                    activity.amountInput.setFocusableInTouchMode(true);
                }
                break;
            default:
                if (activity.focusRequested)
                    (new Handler()).postDelayed(new OperationRunnable(activity, 0), 600);
        }
    }
}
