/*
 * Runnable posted for a TouchForwarder's source view: mode 0 stops the parent from intercepting
 * touches, and any other mode tries to start forwarding.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class LongPressRunnable implements Runnable {
    
    public final int mode;
	public final TouchForwarder forwarder;

    @Override
    public final void run () {
        
        switch (mode) {
            
            
            case 0:
            {
                ViewParent p = forwarder.sourceView.getParent();
            			
            			if (p != null)
            				p.requestDisallowInterceptTouchEvent(true);
                break;
            }
        
        
            default:
            {
	        forwarder.clearCallbacks();
	        View v = forwarder.sourceView;
	        // Forwarding starts only on an enabled view that isn't long-clickable, and only if
	        // tryStartForwarding agrees.
	        if (v.isEnabled() && !v.isLongClickable()) {
	        	if (forwarder.tryStartForwarding()) {
	        		v.getParent().requestDisallowInterceptTouchEvent(true);
	        		long uptime = SystemClock.uptimeMillis();
	        		// A synthetic ACTION_CANCEL at the current uptime makes the source view drop
	        		// its own press handling before forwarding takes over; the event is recycled
	        		// after use.
	        		MotionEvent sE = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
	        		v.onTouchEvent(sE);
	        		sE.recycle();
	        		forwarder.forwarding = true;
	        	}
	        }
	        
	        break;
            }
            
            
        }
        
    }

    public LongPressRunnable(TouchForwarder forwarder, int mode) {
        
        this.mode = mode;
        
        this.forwarder = forwarder;
    }
    
    

}
