package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Close buttons, by kind: 4 purse totals (Activity_infoPurse), 5 about (Activity_information) and
 * 6 line graph home button (Activity_reportGraph) close their screen; 1 (ActivityEditClickListener)
 * and 3 (TransferClickListener2) leave the operation / transfer editor without saving.
 */
public final class BoundListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public BoundListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                ((ActivityEditClickListener) target).activity.finish();
                return;
            case 3:
                ((TransferClickListener2) target).transfer.finish();
                return;
            default:
                ((Activity) target).finish();
        }
    }
}
