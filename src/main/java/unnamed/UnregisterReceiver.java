/*
 * Receives one broadcast and then removes itself. Under ListenerRegistry's lock it calls release
 * on each registered listener, then unregisters from the context it was constructed with.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

public final class UnregisterReceiver extends BroadcastReceiver {
  public final Context context;
  public static final AtomicReference pending = new AtomicReference<>();

  public UnregisterReceiver(Context context) {
    this.context = context;
  }

  @Override public final void onReceive(Context context, Intent intent) {
    synchronized (ListenerRegistry.lock) {
      for (ListenerRegistry data : ListenerRegistry.listeners.values()) {
        data.release();
      }
    }
    // Unregisters through the constructor's context rather than the one passed to onReceive, so it
    // must be the context this receiver was registered on.
    this.context.unregisterReceiver(this);
  }
}
