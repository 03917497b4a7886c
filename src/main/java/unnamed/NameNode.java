package unnamed;

/**
 * A symbol: a constant (Pi, E, Degree, True, False), a variable, or the head of a function.
 */
public final class NameNode extends Node {
    public NameNode(String name) {
        super(name);
    }
}
