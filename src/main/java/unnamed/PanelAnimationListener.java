package unnamed;

import android.view.View;
import android.view.animation.Animation;

import my.wallets.lite.PropertyFragment;
import my.wallets.lite.report.ActivityReportObjects;

/**
 * End of a sliding panel's animation: a panel that slid out becomes GONE (it was INVISIBLE during
 * the slide, keeping its space), one that slid in stays VISIBLE. Kind 0 ActivityReportObjects'
 * slidePanel, kind 1 PropertyFragment's panelSlide.
 */
public final class PanelAnimationListener implements Animation.AnimationListener {

    public final int kind;
    public final Object target;
    public final boolean visible;

    public PanelAnimationListener(int kind, Object target, boolean visible) {
        this.kind = kind;
        this.target = target;
        this.visible = visible;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View panel = kind == 0 ? ((ActivityReportObjects) target).slidePanel : ((PropertyFragment) target).panelSlide;
        if (panel != null)
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
