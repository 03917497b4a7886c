package unnamed;

/**
 * A function application as an Evaluator sees it (FunctionNode): argument 0 is the head name,
 * 1..size()-1 are the operands.
 */
public interface EvalNode {
    Node getArg(int index);

    int size();
}
