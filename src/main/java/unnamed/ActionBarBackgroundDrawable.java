/*
 * Paints an action bar container's background by reading drawables from the container on every
 * call, so a drawable swapped on the container shows on the next draw. When the container's t flag
 * is set, only drawable s is drawn and outlined. Otherwise q is drawn first, r is drawn over it
 * only when u is set, and the outline comes from q alone.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public final class ActionBarBackgroundDrawable extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackgroundDrawable(ActionBarContainer container) {
        this.container = container;
    }


    public final void draw(Canvas canvas) {
        ActionBarContainer actionBarContainer = this.container;
        Drawable drawable;
        // With t set, a null s leaves the canvas empty rather than falling back to q and r.
        if (actionBarContainer.t) {
            drawable = actionBarContainer.s;
            if (drawable != null) {
                drawable.draw(canvas);
                return;
            }
            return;
        }
        Drawable drawable2 = actionBarContainer.q;
        if (drawable2 != null) {
            drawable2.draw(canvas);
        }
        // Drawn after q so it lands on top; a non-null r is still skipped while u is false.
        Drawable drawable3 = actionBarContainer.r;
        if (drawable3 != null && actionBarContainer.u) {
            drawable3.draw(canvas);
        }
    }

    public final int getOpacity() {
        return 0;
    }


    public final void getOutline(Outline outline) {
        ActionBarContainer actionBarContainer = this.container;
        Drawable drawable;
        if (actionBarContainer.t) {
            drawable = actionBarContainer.s;
            if (drawable != null) {
                drawable.getOutline(outline);
                return;
            }
            return;
        }
        Drawable drawable2 = actionBarContainer.q;
        if (drawable2 != null) {
            drawable2.getOutline(outline);
        }
    }

    /**
     * Alpha and colour filters are ignored and never passed on to the container's drawables.
     */
    public final void setAlpha(int alpha) {
    }

    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
