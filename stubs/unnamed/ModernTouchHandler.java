/*
 * Stand-in for AChartEngine's TouchHandler (org.achartengine is not served by Maven Central):
 * one-finger drag pans, two-finger pinch zooms the chart of a GestureOverlayView. See stubs/README.
 */
package unnamed;

import android.view.MotionEvent;

public class ModernTouchHandler extends LegacyTouchHandler {
    public ZoomController zoom;
    public float lastSpan = -1;

    @Override
    public void onMotionEvent(MotionEvent event) {
        if (event.getPointerCount() < 2 || zoom == null) {
            lastSpan = -1;
            super.onMotionEvent(event);
            return;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        float span = (float) Math.sqrt(dx * dx + dy * dy);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastSpan > 0 && span > 0) {
            zoom.rate = span / lastSpan;
            zoom.apply();
            view.updateBounds();
        }
        lastSpan = span;
        lastX = -1;
    }
}
