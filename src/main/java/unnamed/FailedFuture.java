package unnamed;

import java.util.Objects;

public final class FailedFuture {
    public final Throwable cause;

    static {
        // Built once when the class loads; the instance is not kept.
        new FailedFuture(new FutureFinishException("Failure occurred while trying to finish a future."));
    }

    public FailedFuture(Throwable cause) {
        Objects.requireNonNull(cause);

        this.cause = cause;
    }
}
