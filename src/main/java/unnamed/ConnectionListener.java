/*
 * Callbacks for a connection becoming ready and for its suspension, with a cause.
 */
package unnamed;

public interface ConnectionListener {
	void onConnected();

	void onConnectionSuspended(int cause);
}
