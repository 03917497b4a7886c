/*
 * Draws a track inset at both ends, the chosen span as a thicker green line over it and a circle
 * thumb at each bound, mapping values linearly onto the track and back. A down event picks which
 * thumb follows the finger for the rest of the gesture, and every touch event reports both bounds
 * to the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The amount range slider of the filter (ActivityFilterOperation): a track from min to max with two
 * thumbs, the chosen lower (minValue) and upper (maxValue) bound. Dragging moves the nearer thumb
 * and reports the range to changeListener; setMinValue/setMaxValue move a thumb from code (the
 * amount inputs).
 */
public final class RangeSlider extends View {
    public final int min;
    public final int max;
    public int minValue;
    public int maxValue;
    public SliderListener changeListener;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint range = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius, 10dp in pixels; the track is inset by it at both ends so the thumbs are not
     * clipped, and the view is four radii high.
     */
    private final float radius;
    private boolean draggingMin;

    public RangeSlider(int min, int max, Context context) {
        super(context);
        this.min = min;
        // A max below min is raised to min, so max - min is never negative; equal values make a
        // fixed slider.
        this.max = Math.max(min, max);
        this.minValue = min;
        this.maxValue = this.max;
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        track.setColor(Color.LTGRAY);
        track.setStrokeWidth(radius / 3);
        range.setColor(0xFF4CAF50);
        range.setStrokeWidth(radius / 2);
        thumb.setColor(0xFF388E3C);
        setMinimumHeight((int) (radius * 4));
    }

    public void setMinValue(int value) {
        // Clamped to [min, maxValue] so the lower thumb never passes the upper one; setMaxValue
        // mirrors this with [minValue, max].
        minValue = clamp(value, min, maxValue);
        invalidate();
    }

    public void setMaxValue(int value) {
        maxValue = clamp(value, minValue, max);
        invalidate();
    }

    /** The text of a bound for the amount inputs. */
    public String format(int value) {
        return String.valueOf(value);
    }

    private static int clamp(int value, int low, int high) {
        return Math.max(low, Math.min(high, value));
    }

    private float xOf(int value) {
        float width = getWidth() - 2 * radius;
        // Example: min 0, max 100, width 220px, radius 10 gives usable width 200, so value 25
        // lands at 10 + 50 = 60. Equal min and max put every value at the left end, avoiding a
        // division by zero.
        return radius + (max == min ? 0 : width * (value - min) / (float) (max - min));
    }

    private int valueAt(float x) {
        float width = getWidth() - 2 * radius;
        // Before layout, or when narrower than two radii, every touch maps to min.
        if (width <= 0) return min;
        // Inverse of xOf: with the numbers above, x 60 gives round(0 + 50/200 * 100) = 25; touches
        // beyond the track ends clamp to min or max.
        return clamp(Math.round(min + (x - radius) / width * (max - min)), min, max);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at four radii whatever the parent allows; width follows the usual
        // default sizing.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (radius * 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(radius, y, getWidth() - radius, y, track);
        canvas.drawLine(xOf(minValue), y, xOf(maxValue), y, range);
        canvas.drawCircle(xOf(minValue), y, radius, thumb);
        canvas.drawCircle(xOf(maxValue), y, radius, thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = valueAt(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The thumb nearer the touch wins, ties going to the lower one; the choice holds until
            // the next down event.
            draggingMin = Math.abs(value - minValue) <= Math.abs(value - maxValue);
            // Keeps a scrolling parent from taking the gesture over while a thumb is dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (draggingMin) setMinValue(value); else setMaxValue(value);
        // Reported on every event, the up event included, with the already clamped bounds.
        if (changeListener != null) changeListener.onRangeChanged(this, minValue, maxValue);
        return true;
    }
}
