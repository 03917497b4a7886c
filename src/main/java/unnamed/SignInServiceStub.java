/*
 * Receives Binder calls, with transactionMode, fixed at construction, choosing how each call is
 * dispatched. In every mode, a code above 16777215 first goes to Binder's own onTransact and
 * returns true if that handles it. Lower codes must carry this object's interface descriptor
 * before any handling. Mode 0 reads sign-in results for a fixed set of codes itself; mode 1 hands
 * the call to the abstract onKnownTransact, and any other mode hands it to onOtherTransact.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInServiceStub extends Binder implements IInterface {
    public final int transactionMode;

    /**
     * Returns this stub itself in every mode.
     */
    public final IBinder asBinder() {
        int mode = transactionMode;
        return this;
    }

    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        switch (transactionMode) {
            case 0:
                if (i > 16777215) {
                    if (super.onTransact(i, parcel, parcel2, i2)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(getInterfaceDescriptor());
                }
                // Codes 3, 4, 6, 7 and 9 only pass the parcel with the matching CREATOR to d11.a
                // and drop the results; code 8 is the only one that acts.
                switch (i) {
                    case 3:
                        ConnectionResult connectionResult = (ConnectionResult) d11.a(parcel, ConnectionResult.CREATOR);
                        zaa signInResult = (zaa) d11.a(parcel, zaa.CREATOR);
                        break;
                    case 4:
                        Status status = (Status) d11.a(parcel, Status.CREATOR);
                        break;
                    case 6:
                        Status status2 = (Status) d11.a(parcel, Status.CREATOR);
                        break;
                    case 7:
                        Status status3 = (Status) d11.a(parcel, Status.CREATOR);
                        GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) d11.a(parcel, GoogleSignInAccount.CREATOR);
                        break;
                    case 8:
                        zak signInResponse = (zak) d11.a(parcel, zak.CREATOR);
                        // Code 8 requires this object to also be a SignInCallbacks, since it is
                        // cast unchecked; the response is posted in a ResultRunnable of kind 9 to
                        // that object's handler, so it runs on the handler's thread.
                        SignInCallbacks callbacks = (SignInCallbacks) this;
                        ResultRunnable runnable = new ResultRunnable(9, callbacks, signInResponse);
                        callbacks.handler.post(runnable);
                        break;
                    case 9:
                        zag completionResult = (zag) d11.a(parcel, zag.CREATOR);
                        break;
                    // Unknown codes return false and leave the reply unwritten; handled codes
                    // write a no-exception header and return true.
                    default:
                        return false;
                }
                parcel2.writeNoException();
                return true;
            case 1:
                if (i > 16777215) {
                    if (super.onTransact(i, parcel, parcel2, i2)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(getInterfaceDescriptor());
                }
                return onKnownTransact(i, parcel, parcel2);
            default:
                if (i > 16777215) {
                    if (super.onTransact(i, parcel, parcel2, i2)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(getInterfaceDescriptor());
                }
                return onOtherTransact(i, parcel, parcel2);
        }
    }

    /**
     * Used by modes other than 0 and 1; it reports every code as unhandled unless a subclass
     * overrides it.
     */
    public boolean onOtherTransact(int i, Parcel parcel, Parcel parcel2) {
        return false;
    }

    /**
     * Mode 0, with no interface attached.
     */
    public SignInServiceStub() {
        super();
        this.transactionMode = 0;
    }

    /**
     * Attaches this object under the given descriptor, which getInterfaceDescriptor then supplies
     * for the checks in onTransact.
     */
    public SignInServiceStub(int i, String descriptor) {
        super();
        this.transactionMode = i;
        attachInterface(this, descriptor);
    }

    /**
     * Called in mode 1 after the descriptor check, leaving the reply parcel to the implementer.
     */
    public abstract boolean onKnownTransact(int i, Parcel parcel, Parcel parcel2);
}
