package unnamed;

import android.widget.Toast;

import my.wallets.lite.R;
import my.wallets.lite.backup.ARecovery_file;

/**
 * What follows a restore on the recovery screen. Kind 1 (the copy succeeded): the restored data
 * is read again, the screen returns RESULT_OK with "MyBank" and closes (RecoveryFileClickListener's
 * closing kind). Any other kind (the file is no SQLite database, or the copy failed): a message,
 * and the screen stays.
 */
public final class RecoveryAction implements Runnable {
    public final ARecovery_file activity;
    public final int kind;

    public RecoveryAction(ARecovery_file activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            Toast.makeText(activity, activity.getString(R.string.recovery_done), Toast.LENGTH_SHORT).show();
            new RecoveryFileClickListener(activity, 5).onClick(null);
        } else {
            AppUtils.showMessageDialog(activity, activity.getString(R.string.recovery_failed), null, true);
        }
    }
}
