package unnamed;

/**
 * Random[]: ExpressionEvaluator answers it with Math.random().
 */
public final class RandomFunction {
}
