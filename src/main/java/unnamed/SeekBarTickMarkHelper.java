/*
 * Adds tick-mark drawing to an AppCompatSeekBar. loadFromAttributes reads the thumb, the tick-mark
 * drawable and its tint mode and tint list from styled attributes. applyTickMarkTint tints a
 * mutated copy of the drawable. drawTickMarks draws max + 1 marks evenly across the padded width,
 * centered vertically.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.WeakHashMap;

public final class SeekBarTickMarkHelper extends ActionModePresenter {
    public final AppCompatSeekBar seekBar;
    public ColorStateList tickMarkTintList = null;
    public PorterDuff.Mode tickMarkTintMode = null;
    public boolean hasTickMarkTintList = false;
    public boolean hasTickMarkTintMode = false;
    public Drawable tickMark;

    public SeekBarTickMarkHelper(AppCompatSeekBar view) {
        super(1, view);
        this.seekBar = view;
    }

    @Override
    public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);
        Drawable drawable;
        Context context = this.seekBar.getContext();
        int[] iArr = SeekBarAttrs.AppCompatSeekBar;
        FileNameResolver attributes = FileNameResolver.obtainStyledAttributes(context, attrs, iArr, defStyleAttr);
        TypedArray typedArray = (TypedArray) attributes.typedArray;
        AppCompatSeekBar appCompatSeekBar = this.seekBar;
        Drawable drawable2 = attributes.getDrawable(SeekBarAttrs.AppCompatSeekBar_android_thumb);
        if (drawable2 != null)
            appCompatSeekBar.setThumb(drawable2);
        // The old tick mark is detached from the view and the new one attached. Drawable
        // invalidations then reach the seek bar only while the drawable is current.
        drawable2 = attributes.getDrawableIfPresent(SeekBarAttrs.AppCompatSeekBar_tickMark);
        drawable = this.tickMark;
        if (drawable != null)
            drawable.setCallback(null);
        this.tickMark = drawable2;
        if (drawable2 != null) {
            drawable2.setCallback(appCompatSeekBar);
            WeakHashMap weakHashMap = ViewUtils.viewMap;
            drawable2.setLayoutDirection(appCompatSeekBar.getLayoutDirection());
            if (drawable2.isStateful())
                drawable2.setState(appCompatSeekBar.getDrawableState());
            // Runs before the tint attributes below are read, so it only applies tint already
            // held. The call after recycle applies the values just loaded.
            applyTickMarkTint();
        }
        appCompatSeekBar.invalidate();
        int i = SeekBarAttrs.AppCompatSeekBar_tickMarkTintMode;
        if (typedArray.hasValue(i)) {
            // The current mode is passed as the fallback, so an unrecognized value keeps the
            // previous mode.
            this.tickMarkTintMode = TintModeResolver.parseTintMode(typedArray.getInt(i, -1), this.tickMarkTintMode);
            this.hasTickMarkTintMode = true;
        }
        i = SeekBarAttrs.AppCompatSeekBar_tickMarkTint;
        if (typedArray.hasValue(i)) {
            this.tickMarkTintList = attributes.getColorStateList(i);
            this.hasTickMarkTintList = true;
        }
        attributes.recycle();
        applyTickMarkTint();
    }

    public final void applyTickMarkTint() {
        Drawable drawable = this.tickMark;
        // The condition reduces to: return if there is no drawable or neither tint flag is set.
        if (drawable == null || (!this.hasTickMarkTintList && (this.hasTickMarkTintList || !this.hasTickMarkTintMode)))
            return;
        // mutate gives this drawable its own state, so tinting does not alter other drawables
        // loaded from the same resource.
        drawable = this.tickMark = drawable.mutate();
        if (this.hasTickMarkTintList)
            drawable.setTintList(this.tickMarkTintList);
        if (this.hasTickMarkTintMode)
            this.tickMark.setTintMode(this.tickMarkTintMode);
        // Re-applies the view's state so a state-based tint shows the current state.
        if (this.tickMark.isStateful())
            this.tickMark.setState(this.seekBar.getDrawableState());
    }

    public final void drawTickMarks(Canvas canvas) {
        if (this.tickMark == null)
            return;
        AppCompatSeekBar appCompatSeekBar = this.seekBar;
        int max = appCompatSeekBar.getMax();
        // With max 0 or 1 no marks are drawn.
        if (max <= 1)
            return;
        int intrinsicWidth = this.tickMark.getIntrinsicWidth();
        int intrinsicHeight = this.tickMark.getIntrinsicHeight();
        int halfWidth = 1;
        int halfHeight = 1;
        // A negative intrinsic size, meaning none, leaves a half-size of 1, which gives 2 by 2
        // bounds.
        if (intrinsicWidth >= 0) {
            halfWidth = intrinsicWidth / 2;
        }
        if (intrinsicHeight >= 0)
            halfHeight = intrinsicHeight / 2;
        // Bounds centered on the origin put each mark centered on the point the canvas is
        // translated to.
        this.tickMark.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
        float width = (float) ((appCompatSeekBar.getWidth() - appCompatSeekBar.getPaddingLeft()) - appCompatSeekBar.getPaddingRight());
        // Spacing example: width 300, padding 10 on each side and max 4 gives 280 / 4 = 70, so
        // marks fall at x = 10, 80, 150, 220 and 290.
        float f = width / ((float) max);
        // The translations are undone by restoreToCount, so later drawing is not offset.
        int save = canvas.save();
        canvas.translate(appCompatSeekBar.getPaddingLeft(), appCompatSeekBar.getHeight() / 2);
        for (int i = 0; i <= max; i++) {
            this.tickMark.draw(canvas);
            canvas.translate(f, 0.0f);
        }
        canvas.restoreToCount(save);
    }
}
