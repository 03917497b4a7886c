/*
 * Abstract task base that always passes 0 to the FunctionBase constructor.
 */
package unnamed;

public abstract class AbstractBaseTask extends FunctionBase {
    protected AbstractBaseTask() {
        super(0);
    }
}
