/*
 * Binds a delegate continuation to a Deferred and takes the failure to resume with from that
 * Deferred's current result.
 */
package unnamed;

public final class AwaitContinuation extends TaskSource {
    public final Deferred deferred;
    public AwaitContinuation(Continuation delegate, Deferred deferred) {
        super(1, delegate);
        this.deferred = deferred;
    }
    @Override
    public final Throwable getContinuationException(ContinuationHost host) {
        Object state = this.deferred.getResult();
        if (state instanceof ResumeState) {
            Throwable failure = ((ResumeState) state).getFailure();
            if (failure != null) {
                return failure;
            }
        }
        if (state instanceof FailureResult) {
            return ((FailureResult) state).error;
        }
        return host.createException();
    }
    @Override
    public final String nameString() {
        return "AwaitContinuation";
    }
}
