/*
 * Finishes an action-bar transition on the host, depending on the mode given at construction. It
 * either tears down the current mode and its container, or only relays out the container. Both
 * paths clear host.currentAnimation.
 */
package unnamed;

public final class ActionModeHideTask extends AnimationEndCallback {
	public final int mode;
    public final ActionBarImpl host;

    public ActionModeHideTask(ActionBarImpl host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
	public final void run() {
        switch (mode) {
            case 0:{
                // Translations are reset only when content animation is on and a content view
                // exists, so both views return to their resting position.
                if ((host.animateContent) && (host.contentView != null)) {
                    host.contentView.setTranslationY(0.0F);
                    host.containerView.setTranslationY(0.0F);
                }
                host.containerView.setVisibility(8);
                host.containerView.n = (false);
                host.containerView.setDescendantFocusability(262144);

                host.currentAnimation = (null);
                if (host.modeCallback != null) {
                    // The pending mode is passed to onDestroyMode before both references are
                    // cleared, so a later run finds modeCallback null and does not call it again.
                    host.modeCallback.onDestroyMode(host.pendingMode);
                    host.pendingMode=(null);
                    host.modeCallback=(null);
                }
                if (host.overlayView != null) {
                    host.overlayView.requestApplyInsets();
                }
                break;
            } 
            // Any mode other than 0 only drops the animation reference and requests a layout pass.
            default:{
                host.currentAnimation=(null);
                host.containerView.requestLayout();
                break;
            }
        }
	}
}
