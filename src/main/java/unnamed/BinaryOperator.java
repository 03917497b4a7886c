package unnamed;

/**
 * A function of two numbers (ExpressionEvaluator: Name[x, y]).
 */
public interface BinaryOperator {
    double apply(double first, double second);
}
