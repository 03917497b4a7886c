/*
 * Abstract Packet subclass whose only constructor passes 0 to Packet.
 */
package unnamed;

public abstract class AbstractPersistentBase extends Packet {
    protected AbstractPersistentBase() {
        super(0);
    }
}
