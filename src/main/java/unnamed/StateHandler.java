/*
 * Abstract contract: report whether active, and deactivate.
 */
package unnamed;

public abstract class StateHandler {
    public abstract boolean isActive();
    public abstract void deactivate();
}
