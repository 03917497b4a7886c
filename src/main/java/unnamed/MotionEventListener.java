/*
 * Single-method callback that is handed one MotionEvent per call.
 */
package unnamed;

import android.view.MotionEvent;

public interface MotionEventListener {
    void onMotionEvent(MotionEvent motionEvent);
}
