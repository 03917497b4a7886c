/*
 * Pending result created already holding a Status, which i0 returns every time, ignoring the
 * failure passed to it.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class FailedResult extends BasePendingResult {
    public final Status status;

    @Override
    public final Status i0(Status failure) {
        return this.status;
    }
    public FailedResult(Status status) {
        super(null);
        this.status = status;
    }
}
