/*
 * Forwards an Animator's start, end and cancel events to an AnimationCallbacks instance bound to
 * one view.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final public class ViewAnimatorListener extends AnimatorListenerAdapter {

    public final AnimationCallbacks callbacks;
    public final View view;

    public ViewAnimatorListener(final AnimationCallbacks callbacks, final View view) {
        this.callbacks = callbacks;
        this.view = view;
    }

    @Override
    final public void onAnimationCancel(final Animator animator) {
        // Only cancel hands the view to the callbacks; start and end pass nothing.
        callbacks.onCancel(view);
    }

    @Override
    final public void onAnimationEnd(final Animator animator) {
        callbacks.onEnd();
    }

    @Override
    final public void onAnimationStart(final Animator animator) {
        this.callbacks.onStart();
    }
}
