/*
 * Abstract SignInServiceStub that also implements ServiceInterface; INVALID is 0.
 */
package unnamed;

public abstract class ConstantBase extends SignInServiceStub implements ServiceInterface {
    public static final int INVALID = 0;
}
