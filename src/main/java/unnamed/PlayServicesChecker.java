/*
 * Decides once per process whether the Google Play services package passes SignatureChecker and
 * caches the answer in static fields; non-user build types always report usable.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PlayServicesChecker {
    public static final int DEFAULT = 0;
    public static boolean checked = false;
    public static boolean available;
    public static final AtomicBoolean warningShown = new AtomicBoolean();
    public static final AtomicBoolean errorShown = new AtomicBoolean();
    
    public static boolean isPlayServicesUsable(Context context) {
        
        if (!checked) {
	         try{
	  
	             PackageInfo info = AppOps.forContext(context).getPackageInfo(64, "com.google.android.gms");
	             SignatureChecker.prepare(context);
	             // Usable only when the package was found, fails matches(info, false) and passes
	             // matches(info, true).
	             if (info == null || SignatureChecker.matches(info, false) || !SignatureChecker.matches(info, true)) {
	            	 available = false;
	             } else {
	            	 available = true;
	             }
	         } catch (PackageManager.NameNotFoundException e) {
	             Log.w("GooglePlayServicesUtil", "Cannot find Google Play services package name.", e);
	         } finally {
	            
	         	// Marks the check done even after NameNotFoundException, leaving available false
	         	// so later calls don't retry.
	         	checked = true;
	         }
	       }

         return available || !"user".equals(Build.TYPE);
     }
}
