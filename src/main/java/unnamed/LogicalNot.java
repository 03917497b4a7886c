package unnamed;

/**
 * Not[x]; negated in ExpressionEvaluator.evaluateLogical.
 */
public final class LogicalNot {
}
