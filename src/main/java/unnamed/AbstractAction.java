/*
 * Abstract Packet subclass whose constructor always passes 0 to the Packet constructor.
 */
package unnamed;

public abstract class AbstractAction extends Packet {

	protected AbstractAction() {
		super(0);
	}
}
