/*
 * Abstract Packet subclass whose constructor always passes zero to Packet.
 */
package unnamed;

public abstract class AbstractPurseBase extends Packet {
    protected AbstractPurseBase() {
        super(0);
    }
}
