package unnamed;

import android.view.View;
import android.view.animation.Animation;

import my.wallets.lite.backup.ARecovery_file;

/**
 * Fade of the recovery screen's info row (the delete bar while backups are checked): a fade-in
 * shows it at the given height before it starts, a fade-out hides it when done; either way the
 * screen is no longer busy afterwards.
 */
public final class FadeAnimationListener implements Animation.AnimationListener {
    public final ARecovery_file activity;
    public final boolean show;
    public final int height;

    public FadeAnimationListener(ARecovery_file activity, boolean show, int height) {
        this.activity = activity;
        this.show = show;
        this.height = height;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (show) {
            activity.infoLayout.setMinimumHeight(height);
            activity.infoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!show) {
            activity.infoLayout.setVisibility(View.GONE);
        }
        activity.busy = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
