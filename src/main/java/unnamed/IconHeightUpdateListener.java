/*
 * Drives a LinearLayout's height from an animation: on each frame it writes the animator's current
 * integer value into the layout params and requests a new layout pass.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

import my.wallets.lite.Activity_choiceIconWallet;

public final class IconHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LinearLayout layout;

    public IconHeightUpdateListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int i = Activity_choiceIconWallet.zeroValue;
        // The animated value must be an Integer, as from ValueAnimator.ofInt; a float animator
        // would throw ClassCastException here.
        Integer newHeight = (Integer) animator.getAnimatedValue();
        View view = this.layout;
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }
}
