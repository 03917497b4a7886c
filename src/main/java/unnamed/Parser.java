package unnamed;

import java.util.ArrayList;

/**
 * Reads an expression for ExpressionEvaluator: numbers, names, Name[args, ...], brackets,
 * unary + and -, and the operators + - * / ^ (also the signs × and ÷), in the usual order:
 * ^ (right to left) before * and / before + and -. The caller sets input (and resets the
 * other fields), calls scan(), then parse(nextToken(), 0). A syntax error throws EvalException;
 * text left over after a complete expression is reported in errorCode (15 for ')', 13 for ']',
 * 17 for '}', 1 for anything else).
 */
public final class Parser {
    public static final int TOKEN_EOF = -1;
    public static final int TOKEN_NUMBER = -2;
    public static final int TOKEN_NAME = -3;

    /** The current token: TOKEN_* or the operator character. */
    public int state;
    public ParseMode mode;
    public int errorCode;
    public int depth;
    public int position;
    public int line;
    public String input;
    /** The text of the current number or name token. */
    public String tokenText;

    /** Skips white space at the current position. */
    public void scan() {
        while (position < input.length() && Character.isWhitespace(input.charAt(position))) {
            if (input.charAt(position) == '\n') {
                line++;
            }
            position++;
        }
    }

    /** Reads the next token into state (and tokenText) and returns it. */
    public int nextToken() {
        scan();
        tokenText = null;
        if (position >= input.length()) {
            state = TOKEN_EOF;
            return state;
        }
        char c = input.charAt(position);
        int start = position;
        if (Character.isDigit(c) || c == '.') {
            while (position < input.length() && (Character.isDigit(input.charAt(position)) || input.charAt(position) == '.')) {
                position++;
            }
            tokenText = input.substring(start, position);
            try {
                Double.parseDouble(tokenText);
            } catch (NumberFormatException e) {
                error("Number format error: " + tokenText);
            }
            state = TOKEN_NUMBER;
        } else if (Character.isLetter(c)) {
            while (position < input.length() && Character.isLetterOrDigit(input.charAt(position))) {
                position++;
            }
            tokenText = input.substring(start, position);
            state = TOKEN_NAME;
        } else {
            position++;
            state = c;
        }
        return state;
    }

    /** Parses an expression starting at token whose operators bind at least as tight as precedence. */
    public Node parse(int token, int precedence) {
        depth++;
        Node left = parsePrimary(token);
        while (true) {
            int op = state;
            int p = precedenceOf(op);
            if (p == 0 || p < precedence) {
                break;
            }
            // ^ groups from the right, the others from the left
            Node right = parse(nextToken(), op == '^' ? p : p + 1);
            left = combine(op, left, right);
        }
        depth--;
        if (depth == 0 && state != TOKEN_EOF) {
            errorCode = state == ')' ? 15 : state == ']' ? 13 : state == '}' ? 17 : 1;
        }
        return left;
    }

    private Node parsePrimary(int token) {
        switch (token) {
            case TOKEN_NUMBER: {
                Node number = new ValueNode(tokenText);
                nextToken();
                return number;
            }
            case TOKEN_NAME: {
                String name = tokenText;
                if (nextToken() != '[') {
                    return new NameNode(name);
                }
                ArrayList<Node> operands = new ArrayList<>();
                if (nextToken() != ']') {
                    operands.add(parse(state, 0));
                    while (state == ',') {
                        operands.add(parse(nextToken(), 0));
                    }
                    if (state != ']') {
                        error("']' expected");
                    }
                }
                nextToken();
                return new FunctionNode(name, operands.toArray(new Node[0]));
            }
            case '(': {
                Node inner = parse(nextToken(), 0);
                if (state != ')') {
                    error("')' expected");
                }
                nextToken();
                return inner;
            }
            case '-':
                return new FunctionNode("Times", new NumberNode(-1d), parse(nextToken(), 3));
            case '+':
                return parse(nextToken(), 3);
            case TOKEN_EOF:
                error("Unexpected end of input");
            default:
                error("Unexpected character '" + (char) token + "'");
        }
        return null;
    }

    private static int precedenceOf(int op) {
        switch (op) {
            case '+':
            case '-':
                return 1;
            case '*':
            case '/':
            case '\u00d7':
            case '\u00f7':
                return 2;
            case '^':
                return 3;
            default:
                return 0;
        }
    }

    private static Node combine(int op, Node left, Node right) {
        switch (op) {
            case '+':
                return new FunctionNode("Plus", left, right);
            case '-':
                return new FunctionNode("Plus", left, new FunctionNode("Times", new NumberNode(-1d), right));
            case '*':
            case '\u00d7':
                return new FunctionNode("Times", left, right);
            case '/':
            case '\u00f7':
                return new FunctionNode("Times", left, new FunctionNode("Power", right, new NumberNode(-1d)));
            default:
                return new FunctionNode("Power", left, right);
        }
    }

    /** Throws the syntax error with the place where it was found. */
    public void error(String message) {
        throw new EvalException(message + " (line " + (line + 1) + ", position " + position + ")");
    }
}
