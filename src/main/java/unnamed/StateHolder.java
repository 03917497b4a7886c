/*
 * Interface for objects that report two yes-or-no states: ready and active.
 */
package unnamed;

public interface StateHolder {
    boolean isReady();
    boolean isActive();
}
