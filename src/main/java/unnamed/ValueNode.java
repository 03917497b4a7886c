package unnamed;

/**
 * A number as written in the expression text, e.g. "12.5".
 */
public final class ValueNode extends Node {
    public ValueNode(String text) {
        super(text);
    }

    public double getValue() {
        return Double.parseDouble(name);
    }
}
