/*
 * Abstract SignInServiceStub base tagged as a ServiceMarker, with a DEFAULT_FLAGS constant of 0.
 */
package unnamed;

abstract public class FlaggedBase extends SignInServiceStub implements ServiceMarker {

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }
}
