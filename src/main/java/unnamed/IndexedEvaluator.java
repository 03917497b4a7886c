/*
 * Evaluates ArcTan or Log nodes, with the function picked by kind and the form by argument count.
 */
package unnamed;

/**
 * Functions of one or two numbers: 0 ArcTan[x] / ArcTan[x, y], 1 Log[x] (natural) / Log[base, x].
 */
public final class IndexedEvaluator implements Evaluator {
    public final int kind;

    public IndexedEvaluator(int kind) {
        this.kind = kind;
    }

    @Override
    public double evaluate(ExpressionEvaluator evaluator, EvalNode node) {
        // A size of 2 is the head plus one operand.
        if (node.size() == 2) {
            double x = evaluator.evaluateNode(node.getArg(1));
            return kind == 0 ? Math.atan(x) : Math.log(x);
        }
        if (node.size() == 3) {
            double a = evaluator.evaluateNode(node.getArg(1));
            double b = evaluator.evaluateNode(node.getArg(2));
            // ArcTan[a, b] passes b as y to atan2. Log[a, b] changes base, so Log[2, 8] = ln 8 /
            // ln 2 = 3.
            return kind == 0 ? Math.atan2(b, a) : Math.log(b) / Math.log(a);
        }
        throw new ArithmeticException("Wrong number of arguments: " + node);
    }
}
