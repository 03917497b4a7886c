package unnamed;

import my.wallets.lite.Activity_choiceIconGroup;

/**
 * Group-icon chooser: builds the icon pages once the tab strip has its width. Kind 0 is the retry
 * of an earlier build that found the strip not laid out yet; kind 1 is posted by onResume and
 * then also scrolls the tab strip to the selected tab.
 */
public final class ScrollRunnable implements Runnable {

    public final Activity_choiceIconGroup activity;
    public final int kind;

    public ScrollRunnable(Activity_choiceIconGroup activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (activity.isFinishing())
            return;
        activity.rebuildIconGrid();
        if (kind == 1)
            activity.updateTabSelection();
    }
}
