/*
 * Base for Binder client proxies that wraps a remote IBinder with its interface descriptor. A
 * request parcel starts with the descriptor token, then a transact method sends it synchronously
 * and always recycles it. Two send methods recycle the reply as well and return nothing; the other
 * two return the reply and recycle it themselves only when the call fails.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface
{
    public final int variant;
    public final IBinder mRemote;
    public final String DESCRIPTOR;

    public RemoteProxy(IBinder remote, String descriptor, int variant) {
        this.variant = variant;
        mRemote = remote;
        DESCRIPTOR = descriptor;
    }

    public void transactNoReply(Parcel data, int transactCode) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make a two-way call that blocks until the reply arrives; readException
            // rethrows any exception the remote side wrote into the reply.
            mRemote.transact(transactCode, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return mRemote;
    }

    public Parcel transactReply(Parcel data, int transactCode) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            mRemote.transact(transactCode, data, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }

        return reply;
    }

    public Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        // The token lets the remote side check that the request targets DESCRIPTOR.
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    public Parcel transactForResult(Parcel data, int transactCode) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            mRemote.transact(transactCode, data, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }

        return reply;
    }

    public void transactWithoutResult(Parcel data, int transactCode) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            mRemote.transact(transactCode, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

}
