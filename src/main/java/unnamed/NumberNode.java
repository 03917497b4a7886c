package unnamed;

/**
 * A computed number (ExpressionEvaluator folds constant parts of an expression into these).
 */
public final class NumberNode extends Node {
    public final double value;

    public NumberNode(double value) {
        super(Double.toString(value));
        this.value = value;
    }
}
