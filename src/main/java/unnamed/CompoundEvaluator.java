/*
 * Evaluates one of two node shapes, chosen by kind: a sequence whose value is its last argument's,
 * or an assignment that evaluates the value before storing it, creating the evaluator's variable
 * map on first use.
 */
package unnamed;

import java.util.HashMap;

/**
 * 0 CompoundExpression[a, b, ...]: each in turn, the last one's value; 1 Set[name, value]: stores
 * value in ExpressionEvaluator.variables under name.
 */
public final class CompoundEvaluator implements Evaluator {
    public final int kind;

    public CompoundEvaluator(int kind) {
        this.kind = kind;
    }

    @Override
    public double evaluate(ExpressionEvaluator evaluator, EvalNode node) {
        if (kind == 0) {
            // Starts at 0, so a sequence with nothing after index 0 evaluates to 0; index 0 itself
            // is never evaluated.
            double value = 0d;
            for (int i = 1; i < node.size(); i++) {
                value = evaluator.evaluateNode(node.getArg(i));
            }
            return value;
        }
        if (node.size() != 3 || !(node.getArg(1) instanceof NameNode)) {
            throw new ArithmeticException("Set needs a name and a value: " + node);
        }
        double value = evaluator.evaluateNode(node.getArg(2));
        if (evaluator.variables == null) {
            evaluator.variables = new HashMap();
        }
        evaluator.variables.put(node.getArg(1).name, new Variable(value));
        return value;
    }
}
