/*
 * Contract for computing a double from an expression node with its evaluator.
 */
package unnamed;

public interface Evaluator {
    double evaluate(ExpressionEvaluator evaluator, EvalNode node);
}
