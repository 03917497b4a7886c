/*
 * Dialog button handler that launches a stored resolution intent for result with request code 2.
 * It launches from a GoogleApiActivity in mode 0 and from an ActivityHost in any other mode.
 * onClick logs a missing target activity instead of crashing, and dismisses the dialog in every
 * case.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiActivity;

public final class DialogRedirectListener implements DialogInterface.OnClickListener {
	public final Intent intent;
	public final Object host;
	public final int mode;


	public DialogRedirectListener(Intent intent, Object obj, int i) {
		this.mode = i;
		this.intent = intent;
		this.host = obj;
	}

	/**
	 * A null intent starts nothing, and host must match the cast for its mode.
	 */
	public final void startResolution() {
		switch (mode) {
			case 0:
				Intent intent = this.intent;
				if (intent != null) {
					((GoogleApiActivity) host).startActivityForResult(intent, 2);
				}
				return;
			default:
				Intent intent2 = this.intent;
				if (intent2 != null) {
					((ActivityHost) host).startActivityForResult(intent2, 2);
				}
				return;
		}
	}


	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		try {
			startResolution();
		} catch (ActivityNotFoundException e) {
			// The longer hint is logged only on builds whose fingerprint contains "generic".
			Log.e("DialogRedirect", Build.FINGERPRINT.contains("generic") ? "Failed to start resolution intent. This may occur when resolving Google Play services connection issues on emulators with Google APIs but not Google Play Store." : "Failed to start resolution intent.", e);
		} finally {
			dialogInterface.dismiss();
		}
	}
}
