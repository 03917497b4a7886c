package unnamed;

/**
 * And (0) or Or (1); combined in ExpressionEvaluator.evaluateLogical.
 */
public final class LogicalBinary {
    public final int operatorType;

    public LogicalBinary(int operatorType) {
        this.operatorType = operatorType;
    }
}
