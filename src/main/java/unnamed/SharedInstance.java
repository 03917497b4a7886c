/*
 * Holds one shared SharedInstance in INSTANCE and adds nothing beyond Checks.
 */
package unnamed;

public final class SharedInstance extends Checks {
    public static final SharedInstance INSTANCE = new SharedInstance();
}
