package unnamed;

/**
 * A function of one number (ExpressionEvaluator: Name[x]).
 */
public interface UnaryOperator {
    double apply(double value);
}
