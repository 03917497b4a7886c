/*
 * Passes an IBinder, a format string and a threshold through to RemoteProxy unchanged.
 */
package unnamed;

import android.os.IBinder;

public final class BinderHandle extends RemoteProxy{
    public BinderHandle(IBinder binder,String formatstring,int threshhold) {
        super(binder,formatstring,threshhold);
    }
}
