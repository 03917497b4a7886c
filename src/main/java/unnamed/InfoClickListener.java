package unnamed;

import android.view.View;

import my.wallets.lite.sync.Activity_syncInformation;

/**
 * Clicks on the sync information screen. Kind 0, the screen's button: closes the screen. Kind 1,
 * "sync now": the link turns into the waiting state and a sync run starts.
 */
public final class InfoClickListener implements View.OnClickListener {
    public final Activity_syncInformation activity;
    public final int kind;

    public InfoClickListener(Activity_syncInformation activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.finish();
        } else if (kind == 1) {
            activity.disableSyncButton();
            new RegisterState().start(activity);
        }
    }
}
