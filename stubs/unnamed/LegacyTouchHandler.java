/*
 * Stand-in for AChartEngine's TouchHandlerOld (org.achartengine is not served by Maven Central):
 * one-finger drag pans the chart of a GestureOverlayView. See stubs/README.
 */
package unnamed;

import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Turns a one-finger drag into helper.apply calls between successive move positions. A down event
 * starts the drag, and an up or pointer-up event ends it by resetting lastX to -1.
 */
public class LegacyTouchHandler implements MotionEventListener {
    public GestureOverlayView view;
    public RectF rect;
    public LabelConfig config;
    public ChartDrawHelper helper;
    public float lastX = -1;
    public float lastY = -1;

    @Override
    public void onMotionEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && lastX >= 0 && event.getPointerCount() == 1) {
            if (helper != null) {
                helper.apply(lastX, lastY, event.getX(), event.getY(), view.getWidth(), view.getHeight());
                view.updateBounds();
            }
            lastX = event.getX();
            lastY = event.getY();
        } else if (action == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            lastX = -1;
            lastY = -1;
        }
    }
}
