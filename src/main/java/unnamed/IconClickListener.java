package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import my.wallets.lite.Activity_choiceIconGroup;
import my.wallets.lite.Activity_choiceIconWallet;

/**
 * Counts the icons of a package that are ready (cached or just downloaded) while the choosers
 * pre-download a package (BackgroundTask2): one click per icon. When the last icon is in, the
 * progress dialog closes, the package is marked downloaded in the preferences and the chooser
 * rebuilds its pages. Mode 0: group icons (Activity_choiceIconGroup), 1: purse icons
 * (Activity_choiceIconWallet).
 */
public final class IconClickListener implements View.OnClickListener {

    public final Activity activity;
    public final ProgressDialog dialog;
    public final int packageId;
    public final int mode;

    public IconClickListener(Activity activity, ProgressDialog dialog, int packageId, int mode) {
        this.activity = activity;
        this.dialog = dialog;
        this.packageId = packageId;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        dialog.incrementProgressBy(1);
        if (dialog.getProgress() < dialog.getMax()) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        String key = (mode == 0 ? "SETT_DOWNLOADED_ICON_GROUP_PACKAGE_" : "SETT_DOWNLOADED_ICON_WALLET_PACKAGE_") + packageId;
        activity.getSharedPreferences(AppUtils.PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        if (mode == 0) {
            ((Activity_choiceIconGroup) activity).rebuildIconGrid();
        } else {
            ((Activity_choiceIconWallet) activity).refreshIcons();
        }
    }
}
