/*
 * Binder interface with two remote calls, each of which can throw RemoteException.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteService extends IInterface {

    void notifyEvent(long id, Bundle data, String name, String value) throws RemoteException;

    int getVersion() throws RemoteException;
}
