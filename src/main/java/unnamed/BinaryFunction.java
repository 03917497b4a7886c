/*
 * Declares a FunctionBase that combines two untyped Object arguments into one Object result.
 */
package unnamed;

public interface BinaryFunction extends FunctionBase {

    public abstract Object apply(Object value1, Object value2);
}
