/*
 * Folds a node's operands from argument 1 onward, left to right, with max, min, sum or product
 * chosen by kind; argument 0 is never evaluated.
 */
package unnamed;

/**
 * Functions of any number of operands: 0 Max, 1 Min, 2 Plus (sum), 3 Times (product).
 */
public final class VariadicEvaluator implements Evaluator {
    public final int kind;

    public VariadicEvaluator(int kind) {
        this.kind = kind;
    }

    @Override
    public double evaluate(ExpressionEvaluator evaluator, EvalNode node) {
        // A single operand returns itself. With operands 2, 3 and 4 and kind 2, the result runs 2,
        // then 5, then 9.
        if (node.size() < 2) {
            throw new ArithmeticException("No operands: " + node);
        }
        double result = evaluator.evaluateNode(node.getArg(1));
        for (int i = 2; i < node.size(); i++) {
            double value = evaluator.evaluateNode(node.getArg(i));
            switch (kind) {
                case 0: result = Math.max(result, value); break;
                case 1: result = Math.min(result, value); break;
                case 2: result += value; break;
                default: result *= value;
            }
        }
        return result;
    }
}
