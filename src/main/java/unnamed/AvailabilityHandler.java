/*
 * A handler on the current thread's looper, or on the main looper when the thread has none.
 * Message 1 checks service availability against the required version. Only for statuses 1, 2, 3 or
 * 9 does it post an error notification, with a resolution PendingIntent when one exists. Any other
 * message code logs a warning.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class AvailabilityHandler extends BaseHandler {
	
    public final Context appContext;

	public final AvailabilityChecker availability;

	public AvailabilityHandler(AvailabilityChecker availability, Context context) {
        super(Looper.myLooper() == null?Looper.getMainLooper():Looper.myLooper(), 1, false);
        this.availability = availability;
        // The application context is kept, so the handler holds no reference to the passed
        // component.
        this.appContext = context.getApplicationContext();
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			int playServices = ServiceConstants.requiredVersion;
			int status = availability.checkAvailability(appContext, playServices);
			int currentVersion = ServiceVersion.current;
			// Any other status returns without notifying.
			if(status != 1 && status != 2 && status != 3 && status != 9) {
				return;
			}

            Intent intent = availability.getResolutionIntent(status, this.appContext, "n");
            availability.showErrorNotification(this.appContext, status, intent == null?null:PendingIntent.getActivity(this.appContext, 0, intent, 201326592));
			return;
		default:
			Log.w("GoogleApiAvailability", (new StringBuilder(50)).append("Don\'t know how to handle this message: ").append(msg.what).toString());
		}
	}
}
