package unnamed;

import my.wallets.lite.Activity_editGroup;

/**
 * Posted by Activity_editGroup's resume (kind 0): once the views are laid out, clicks the hidden
 * workaround button (ActionClickListener 0).
 */
public final class PostRunnable implements Runnable {

    public final Activity_editGroup activity;
    public final int kind;

    public PostRunnable(Activity_editGroup activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing())
            activity.workaroundButton.performClick();
    }
}
