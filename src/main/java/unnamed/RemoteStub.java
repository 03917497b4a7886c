package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder that registers itself under the given interface descriptor and routes calls to
 * handleTransaction.
 */
public abstract class RemoteStub extends Binder implements IInterface {
    public RemoteStub(String str) {
        attachInterface(this, str);
    }

    public IBinder asBinder() {
        return this;
    }

    public abstract boolean handleTransaction(int i, Parcel parcel, Parcel parcel2) throws RemoteException;

    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Codes above IBinder.LAST_CALL_TRANSACTION (0xFFFFFF) are system transactions. Binder
        // handles them first, and handleTransaction runs only if Binder does not.
        if (i > 16777215) {
            return super.onTransact(i, parcel, parcel2, i2) || handleTransaction(i, parcel, parcel2);
        }
        // Throws SecurityException when the caller wrote a different interface descriptor.
        parcel.enforceInterface(getInterfaceDescriptor());
        return handleTransaction(i, parcel, parcel2);
    }
}
