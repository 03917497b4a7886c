/*
 * Dialog key listener that turns the back key into a click on a given button; every path returns
 * false, so the event is never consumed.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    
	
	 public final int mode;
	
	 public final Button btn;

    
    @Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
        
        switch (mode) {
            
            case 0:
			{

        			// Mode 0 clicks the button first, then cancels and dismisses the dialog.
        			if (keyCode == KeyEvent.KEYCODE_BACK) {
            				if (btn != null)
            					btn.performClick();
                    
        				if (dialog != null) {
        					dialog.cancel();
        					dialog.dismiss();
        				}
        			}
		
	    			return false;
            }
            
            
            
            default:
            {
	    			
        			// A true refreshFlag is cleared and this key event is ignored once; otherwise
        			// back dismisses the dialog before clicking.
        			if (AppUtils.refreshFlag != null && AppUtils.refreshFlag) {
        				AppUtils.refreshFlag = null;
        			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (dialog != null)
                            dialog.dismiss();
        				if (btn != null)
        					btn.performClick();
        			}
		
	    			return false;
			}
            
        }
		
		
	}

    
 
    public BackKeyListener(Button btn, int mode) {
        this.mode = mode;
        this.btn = btn;
    }
    
	
}
