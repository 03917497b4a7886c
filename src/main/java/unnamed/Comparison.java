package unnamed;

/**
 * Equal (0), Greater (1), GreaterEqual (2), Less (3), LessEqual (4), Unequal (5); compared in
 * ExpressionEvaluator.evaluateLogical.
 */
public final class Comparison {
    public final int comparisonType;

    public Comparison(int comparisonType) {
        this.comparisonType = comparisonType;
    }
}
