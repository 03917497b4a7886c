/*
 * Checks a newly bound binder and, if it fits, marks the owning client connected. isReady reads
 * the binder's interface descriptor and compares it with the client's expected one. On a match it
 * builds the service interface and moves the client's state to 4, from either 2 or 3. Only then
 * does it clear client.service and notify connectedCallback. onResult passes a connection failure
 * to the client's failure listener.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionCallback extends j21 {
   public final ff client;
   public final IBinder binder;

   public ConnectionCallback(ff client, int statusCode, IBinder binder, Bundle bundle) {
      super(client, statusCode, bundle);
      this.client = client;
      this.binder = binder;
   }

   @Override
   public final boolean isReady() {
      IBinder binder = this.binder;

      String descriptor;
      try {
         pj.k(binder);
         // Reading the descriptor is a remote call. If it throws, isReady returns false and the
         // client's state is not changed.
         descriptor = binder.getInterfaceDescriptor();
      } catch (RemoteException e) {
         Log.w("GmsClient", "service probably died");
         return false;
      }

      ff client = this.client;
      // A binder exposing any other interface is rejected before createServiceInterface runs, so
      // no state change or callback happens.
      if(!client.getServiceDescriptor().equals(descriptor)) {
         String expected = client.getServiceDescriptor();
         StringBuilder message = new StringBuilder("service descriptor mismatch: ");
         message.append(expected);
         message.append("");
         message.append(descriptor);
         Log.w("GmsClient", message.toString());
         return false;
      } else {
         IInterface service = client.createServiceInterface(binder);
         // The transition from 2 is tried first; the one from 3 runs only if it fails. A null
         // interface or two failed transitions return false with no callback.
         if(service != null && (ff.transitionState(client, 2, 4, service) || ff.transitionState(client, 3, 4, service))) {
            client.service = null;
            ConnectedCallback callback = client.connectedCallback;
            if(callback != null) {
               callback.onConnected();
            }

            return true;
         } else {
            return false;
         }
      }
   }

   @Override
   public final void onResult(ConnectionResult result) {
      // With no listener set, the failure result is dropped.
      ConnectionFailedListener listener = this.client.connectionFailedListener;
      if(listener != null) {
         listener.onConnectionFailed(result);
      }

      System.currentTimeMillis();
   }
}
