/*
 * Abstract Packet subclass whose constructor always passes 0 to Packet.
 */
package unnamed;

public abstract class BaseTagType extends Packet {
    protected BaseTagType() {
        super(0);
    }
}
