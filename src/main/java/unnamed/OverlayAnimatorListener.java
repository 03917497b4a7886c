/*
 * Animator listener with two modes. With an ActionBarOverlayLayout (kind 0), it clears the
 * layout's current top animator and fling flag when the animation ends or is cancelled. In kind 1,
 * it puts the target view on a hardware layer while the animation runs, drops the layer at the end
 * and unregisters itself.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class OverlayAnimatorListener extends AnimatorListenerAdapter
{
  public final int kind;
  /**
   * The no-argument constructor leaves this null, so it must be assigned before a kind 1 animation
   * starts or ends, since both callbacks use it.
   */
  public View target;

  public OverlayAnimatorListener(ActionBarOverlayLayout actionBarOverlayLayout)
  {
    kind = 0;
    target = actionBarOverlayLayout;
  }

  public OverlayAnimatorListener()
  {
    kind = 1;
  }

  @Override
  public final void onAnimationCancel(Animator animator)
  {
    int kind = this.kind;
    View view = this.target;
    switch (kind)
    {
      case 0:
        var actionBarOverlayLayout = (ActionBarOverlayLayout) view;
        actionBarOverlayLayout.mCurrentActionBarTopAnimator = null;
        actionBarOverlayLayout.mAnimatingForFling = false;
        break;
      default:
        super.onAnimationCancel(animator);
        break;
    }
  }

  @Override
  public final void onAnimationEnd(Animator animator)
  {
    int kind = this.kind;
    View view = this.target;
    switch (kind)
    {
      case 0:
        var actionBarOverlayLayout = (ActionBarOverlayLayout) view;
        actionBarOverlayLayout.mCurrentActionBarTopAnimator = null;
        actionBarOverlayLayout.mAnimatingForFling = false;
        break;
      default:
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        animator.removeListener(this);
        break;
    }
  }

  @Override
  public final void onAnimationStart(Animator animator)
  {
    int kind = this.kind;
    View view = this.target;
    switch (kind)
    {
      case 0:
        super.onAnimationStart(animator);
        break;
      default:
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        break;
    }
  }
}
