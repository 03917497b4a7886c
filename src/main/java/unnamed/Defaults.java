/*
 * Exposes a zero default index; loading the class also requests a logger for it.
 */
package unnamed;

public final class Defaults {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        LogFactory.getLogger(Defaults.class);
    }
}
