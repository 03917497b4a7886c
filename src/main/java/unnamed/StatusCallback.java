/*
 * Binder interface whose callbacks receive a Status on result or timeout.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface StatusCallback extends IInterface {
    void onStatus(Status status);

    void onTimeout(Status status);
}
