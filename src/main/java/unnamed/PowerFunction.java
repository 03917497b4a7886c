/*
 * Raises the first operand to the second's power through Math.pow.
 */
package unnamed;

/**
 * Power[x, y] = x^y.
 */
public final class PowerFunction implements BinaryOperator {
    @Override
    public double apply(double first, double second) {
        return Math.pow(first, second);
    }
}
