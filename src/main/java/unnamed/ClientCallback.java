/*
 * Abstract callback tied to a ServiceClient, holding a client id and an extras Bundle; subclasses
 * decide readiness and consume a ConnectionResult. unregister first drops the pending result under
 * this object's lock. It then removes the callback from the client's shared clients collection
 * while holding that collection's lock.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class ClientCallback{
	public final ServiceClient client;
	public final Bundle extras;
	public final int clientId;
	public final ServiceClient registry;


	public ClientCallback(ServiceClient clientManager, int i, Bundle bundle) {
		this.delivered = false;
		this.client = clientManager;
		this.registry = clientManager;
		this.pendingResult = Boolean.TRUE;
		this.clientId = i;
		this.extras = bundle;
	}

	public abstract void onResult(ConnectionResult connectionResult);

	public abstract boolean isReady();

	public Boolean pendingResult;

	public boolean delivered;

	public final void clearPending() {
		synchronized (this) {
			this.pendingResult = null;
		}
	}

	public final void unregister() {
		clearPending();
		synchronized (this.registry.clients) {
			this.registry.clients.remove(this);
		}
	}



}
