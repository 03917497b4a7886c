/*
 * Client-side Binder proxy: each call builds a request parcel and sends it with transaction code 1
 * for getService or 2 for getVersion. It reads the single reply value, then recycles the reply
 * parcel before returning that value.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteServiceProxy extends RemoteProxy implements RemoteServiceApi {
    @Override
    public final WrappedObject getService() throws RemoteException {
        Parcel transactReply = transactReply(newRequestParcel(), 1);
        WrappedObject service = WrappedObjectStub.asInterface(transactReply.readStrongBinder());
        transactReply.recycle();
        return service;
    }

    @Override
    public final int getVersion() throws RemoteException {
        Parcel transactReply = transactReply(newRequestParcel(), 2);
        int readInt = transactReply.readInt();
        transactReply.recycle();
        return readInt;
    }

    public RemoteServiceProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
