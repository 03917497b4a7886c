/*
 * At animation end, either posts a ReloadRunnable to the view or sets its layer type to none at
 * once. It then forwards the end event to the wrapped listener.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

public final class LayerResetAnimationListener extends DelegatingAnimationListener {
    public View view;

    public LayerResetAnimationListener(Animation.AnimationListener layerResetAnimationListener) {
        super(layerResetAnimationListener);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // view must be set before the animation ends. From API level N on, the post happens even
        // for a detached view; below N, a detached view has its layer type reset immediately
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || view.isAttachedToWindow()) {
            view.post(new ReloadRunnable(22, this));
        } else {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        super.onAnimationEnd(animation);
    }
}
