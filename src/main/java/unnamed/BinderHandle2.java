/*
 * A RemoteProxy subclass that passes its binder, descriptor and version straight to its parent.
 */
package unnamed;

import android.os.IBinder;

public final class BinderHandle2 extends RemoteProxy{
	public BinderHandle2(IBinder handle, String interfaceDescriptor , int version){
		super(handle, interfaceDescriptor , version);
	}
}
