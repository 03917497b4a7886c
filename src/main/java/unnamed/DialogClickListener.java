package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Result buttons of the login check that Activity_start runs (AccountTask mode 0) before the
 * version-2 step is stored. Kind 0: the server knows the stored login, so version 2 is saved.
 * Kind 1: the check failed or gave no answer, so the version stays and the check runs again on
 * the next start.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final AppSettings settings;
    public final Activity activity;
    public final int kind;

    public DialogClickListener(AppSettings settings, Activity activity, int kind) {
        this.settings = settings;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            AppSettings.saveAppVersion(2, activity);
        }
    }
}
