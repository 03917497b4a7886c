package unnamed;

/**
 * The value of a name assigned with Set[name, value] (ExpressionEvaluator.variables).
 */
public final class Variable {
    public double value;

    public Variable(double value) {
        this.value = value;
    }
}
