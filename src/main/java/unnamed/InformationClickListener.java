package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import my.wallets.lite.Activity_information;
import my.wallets.lite.backup.ARecovery_file;

/**
 * Buttons of the about screen (Activity_information): 0 export (a copy of the database into the
 * backup folder), 1 import (the restore screen; the button is hidden), 2 OK (closes).
 */
public final class InformationClickListener implements View.OnClickListener {

    public final Activity_information activity;
    public final int kind;

    public InformationClickListener(Activity_information activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                File file = ByteCodeBlock.getBackupFolderPath(activity) != null
                        ? ByteCodeBlock.createBackup(activity, false) : null;
                Toast.makeText(activity, file != null ? file.getAbsolutePath()
                        : activity.getString(android.R.string.unknownName), Toast.LENGTH_LONG).show();
                break;
            }
            case 1:
                activity.startActivity(new Intent(activity, ARecovery_file.class));
                break;
            default:
                activity.finish();
                break;
        }
    }
}
