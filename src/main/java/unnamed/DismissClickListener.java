/*
 * Click handler that closes a BaseDialog. The action code chosen at construction selects a branch,
 * but every branch ends by dismissing the same dialog, whether the code is 0 through 5 or any
 * other value. The result of a click is therefore the same for all codes.
 */
package unnamed;

import android.view.View;

import my.wallets.lite.PropertyFragment;
import my.wallets.lite.transaction.ActivityOperation;

public final class DismissClickListener implements View.OnClickListener {
    public final int action;

    public final BaseDialog dialog;

    public DismissClickListener(BaseDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Giving one code an extra effect means changing only that branch; the other branches
        // still just dismiss.
        switch (this.action) {
            case 0: {
                int i = ActivityOperation.DEFAULT_FILTER_ID;
                this.dialog.dismiss();
                return;
            }
            case 1: {
                int i = PropertyFragment.zeroValue;
                this.dialog.dismiss();
                return;
            }
            case 2: {
                int i = PropertyFragment.zeroValue;
                this.dialog.dismiss();
                return;
            }
            case 3: {
                int i = PropertyFragment.zeroValue;
                this.dialog.dismiss();
                return;
            }
            case 4: {
                int i = PropertyFragment.zeroValue;
                this.dialog.dismiss();
                return;
            }
            case 5:
                this.dialog.dismiss();
                return;
            // Unknown codes, such as 6 or -1, land here and still dismiss the dialog.
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
