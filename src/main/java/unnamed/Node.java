package unnamed;

/**
 * A node of an expression parsed by Parser and computed by ExpressionEvaluator. name is the
 * symbol of a NameNode, the head of a FunctionNode, or the text of a number.
 */
public abstract class Node {
    public final String name;

    protected Node(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
