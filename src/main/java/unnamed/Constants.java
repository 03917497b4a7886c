/*
 * Holds a shared zero int constant and registers Constants with ClassRegistrar when the class
 * loads.
 */
package unnamed;

public abstract class Constants {

    /**
     *
     * Default 0 integer constant.
     * */
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
        ClassRegistrar.register(Constants.class);
    }
}
