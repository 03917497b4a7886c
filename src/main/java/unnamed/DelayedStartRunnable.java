package unnamed;

import android.view.View;

import my.wallets.lite.PropertyFragment;

/**
 * Runs shortly after the settings page starts (kind 0): once the page is shown, it goes back to the
 * last settings tab, fills the labels and stops the loading indicator.
 */
public final class DelayedStartRunnable implements Runnable {

    public final PropertyFragment fragment;
    public final int kind;

    public DelayedStartRunnable(PropertyFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (!fragment.visibleState || fragment.pager == null)
            return;
        fragment.pager.setCurrentItem(PropertyFragment.selectedTab);
        fragment.populateLabels();
        fragment.syncIcon.clearAnimation();
        fragment.syncPanel.setVisibility(View.GONE);
    }
}
