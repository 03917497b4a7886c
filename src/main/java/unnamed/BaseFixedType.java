/*
 * Abstract Packet subclass whose constructor always passes 0 to Packet.
 */
package unnamed;

public abstract class BaseFixedType extends Packet {
    protected BaseFixedType() {
        super(0);
    }
}
