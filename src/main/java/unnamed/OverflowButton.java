/*
 * Overflow-styled image button that shows its content description as a tooltip and forwards
 * touches through a PopupTouchForwarder. A click not consumed by a listener plays the click sound
 * and calls the popup helper's l().
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

public final class OverflowButton extends AppCompatImageView implements StateHolder {
    public final androidx.appcompat.widget.a popupHelper;

    public OverflowButton(androidx.appcompat.widget.a presenter, Context context) {
        super(context, null, StyleAttrs.actionOverflowButtonStyle);
        popupHelper = presenter;
        setClickable(true);
        setFocusable(true);
        setVisibility(0);
        setEnabled(true);
        WalletUtils.setTooltipText(getContentDescription(), this);
        setOnTouchListener(new PopupTouchForwarder(this, this, 1));
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final boolean performClick() {
        // A registered click listener takes precedence; the popup helper is used only when super
        // reports that no listener handled the click.
        if (super.performClick()) {
            return true;
        }
        playSoundEffect(0);
        popupHelper.l();
        return true;
    }

    @Override
    public final boolean setFrame(int i, int i2, int i3, int i4) {
        boolean frame = super.setFrame(i, i2, i3, i4);
        Drawable drawable = getDrawable();
        Drawable background = getBackground();
        if (!(drawable == null || background == null)) {
            int width = getWidth();
            int height = getHeight();
            // Centres a square ripple hotspot on the padded content area. With width 48, height 40
            // and left padding 4, max is 24, the centre is (26, 20) and the bounds run from 2,-4
            // to 50,44.
            int max = Math.max(width, height) / 2;
            int paddingLeft = (getPaddingLeft() - getPaddingRight()) + width;
            int paddingTop = (getPaddingTop() - getPaddingBottom()) + height;
            i4 = paddingLeft / 2;
            height = paddingTop / 2;
            background.setHotspotBounds(i4 - max, height - max, i4 + max, height + max);
        }
        return frame;
    }
}
