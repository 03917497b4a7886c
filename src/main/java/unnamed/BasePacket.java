/*
 * Abstract Packet subclass whose constructor always passes zero to the Packet constructor.
 */
package unnamed;

public abstract class BasePacket extends Packet {
  protected BasePacket() {
    super(0);
  }
}
