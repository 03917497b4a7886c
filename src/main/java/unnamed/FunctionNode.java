package unnamed;

import java.util.ArrayList;

/**
 * head[arg1, arg2, ...]: arguments holds the head (a NameNode such as Plus, Times, Power, Sin) at
 * index 0 and the operands after it. Parser writes a+b as Plus[a, b], a-b as Plus[a, Times[-1, b]]
 * and a/b as Times[a, Power[b, -1]].
 */
public final class FunctionNode extends Node implements EvalNode {
    public final ArrayList<Node> arguments = new ArrayList<>();

    public FunctionNode(String head, Node... operands) {
        super(head);
        arguments.add(new NameNode(head));
        for (Node operand : operands) {
            arguments.add(operand);
        }
    }

    @Override
    public Node getArg(int index) {
        return arguments.get(index);
    }

    @Override
    public int size() {
        return arguments.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('[');
        for (int i = 1; i < arguments.size(); i++) {
            if (i > 1) sb.append(", ");
            sb.append(arguments.get(i));
        }
        return sb.append(']').toString();
    }
}
