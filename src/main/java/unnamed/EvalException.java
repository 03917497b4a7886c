/*
 * AppException subtype with empty, message-only and cause-only constructors that pass straight to
 * it.
 */
package unnamed;

public final class EvalException extends AppException {

    public EvalException() {
    }

    public EvalException(String str) {
        super(str);
    }

    public EvalException(Throwable th) {
        super(th);
    }
}
