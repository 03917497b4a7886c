/*
 * Click listener shared by the sync start screen's buttons, with type choosing the action. Types
 * 0, 1 and 2 open the register, login and password-recovery screens for a result with request code
 * 0, then perform a click on startButton. Any other type finishes the activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import my.wallets.lite.sync.Activity_syncLogin;
import my.wallets.lite.sync.Activity_syncRecoverPass;
import my.wallets.lite.sync.Activity_syncRegister;
import my.wallets.lite.sync.Activity_syncStart;

public final class SyncStartClickListener implements android.view.View.OnClickListener {
    public final int type;
    public final Activity_syncStart activity;

    public SyncStartClickListener(Activity_syncStart start, int type) {
        this.type = type;
        activity = start;
    }

    @Override
    public final void onClick(View view) {
        int i = type;
        Activity_syncStart activity = this.activity;
        switch (i) {
            case 0: {
                activity.startActivityForResult(new Intent(activity, Activity_syncRegister.class), 0);
                activity.startButton.performClick();
                return;
            }
            case 1: {
                activity.startActivityForResult(new Intent(activity, Activity_syncLogin.class), 0);
                activity.startButton.performClick();
                return;
            }
            case 2: {
                activity.startActivityForResult(new Intent(activity, Activity_syncRecoverPass.class), 0);
                activity.startButton.performClick();
                return;
            }
            // Reached by every type outside 0 to 2, negatives included.
            default: {
                activity.finish();
                return;
            }
        }
    }
}
