/*
 * Routes animation callbacks to one UI target, chosen by the kind given at construction. On end,
 * kind 0 makes an operation screen's filter scroll view visible, kind 1 hides a group fragment's
 * empty view, kind 2 resets a long-click view, and any other kind calls finishAnimation on the
 * target. The target is held as a plain Object and cast on each end event, so its type must match
 * the kind or a ClassCastException is thrown.
 */
package unnamed;

import my.wallets.lite.GroupFragment;

import android.view.View;
import android.view.animation.Animation;

import my.wallets.lite.transaction.ActivityOperation;

/**
 * Listener for animation events
 */
public final class AnimationEndListener implements Animation.AnimationListener {
    public final int kind; // 0 - ActivityOperation, 1 - GroupFragmentClickListener, 2 - LongClickView, other - AnimationTarget
    public final Object target;

    public AnimationEndListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        // Every start handler is empty and kinds outside 0 to 2 have no start case, so starting is
        // a no-op for all kinds.
        switch (kind) {
            case 0:
                onSlideStart(animation);
                break;

            case 1:
                onFadeStart(animation);
                break;

            case 2:
                onZoomStart(animation);
                break;

        }
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        switch (kind) {
            case 0:
                onSlideEnd(animation);
                break;

            case 1:
                onFadeEnd(animation);
                break;

            case 2:
                onZoomEnd(animation);
                break;

            default:
                ((AnimationTarget) this.target).finishAnimation();
                break;

        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }


    private void onSlideStart(final Animation animation) {
    }

    private void onSlideEnd(final Animation animation) {
        final ActivityOperation activity = (ActivityOperation) this.target;

        activity.filterScroll.setVisibility(View.VISIBLE);
    }


    private void onFadeStart(final Animation animation) {
    }

    private void onFadeEnd(final Animation animation) {
        final GroupFragmentClickListener listener = (GroupFragmentClickListener) this.target;
        final GroupFragment fragment = listener.fragment;
        fragment.emptyView.setVisibility(View.GONE);
    }


    private void onZoomStart(final Animation animation) {
    }

    private void onZoomEnd(final Animation animation) {
        final LongClickView longClick = (LongClickView) this.target;
        longClick.reset();
    }

}
