/*
 * Base activity that removes the window title bar when it is created.
 */
package my.wallets.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class ActivityBase extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before any content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().getDecorView();
    }
	
	
	@Override
	public void onResume(){   
	    super.onResume();  // Always call the superclass method first
	}	
}
