package unnamed;

/**
 * The one-argument functions of ExpressionEvaluator, by kind: 0 ArcCos, 1 ArcSin, 2 Ceil, 3 Cos,
 * 4 Cosh, 5 Exp, 6 Floor, 7 Round, 8 Sign, 9 Sin, 10 Sinh, 11 Sqrt, 12 Tan, 13 Tanh.
 */
public final class UnaryMathFunction implements UnaryOperator {
    public final int kind;

    public UnaryMathFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public double apply(double x) {
        switch (kind) {
            case 0: return Math.acos(x);
            case 1: return Math.asin(x);
            case 2: return Math.ceil(x);
            case 3: return Math.cos(x);
            case 4: return Math.cosh(x);
            case 5: return Math.exp(x);
            case 6: return Math.floor(x);
            case 7: return Math.round(x);
            case 8: return Math.signum(x);
            case 9: return Math.sin(x);
            case 10: return Math.sinh(x);
            case 11: return Math.sqrt(x);
            case 12: return Math.tan(x);
            default: return Math.tanh(x);
        }
    }
}
