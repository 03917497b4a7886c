/*
 * Click handler for the two icon chooser screens that starts a bulk load behind a progress dialog.
 * Action 0 treats the activity as the group icon chooser and takes its icons from
 * IconLoader.filterByGroup. Any other code treats it as the wallet chooser and scans the Currency
 * values. Both then show a determinate, non-cancelable progress dialog sized to the item count and
 * post a BackgroundTask2 after 300 ms, passing the dialog, the filter, the list and mode 0 or 1 to
 * match the screen.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import my.wallets.lite.Activity_choiceIconGroup;
import my.wallets.lite.Activity_choiceIconWallet;

public final class ProgressClickListener implements View.OnClickListener {
    public final int action;

    public final AppCompatActivity activity;

    /**
     * Group or package number that selects which items are loaded.
     */
    public final int filter;

    public ProgressClickListener(AppCompatActivity activity, int filter, int action) {
        this.action = action;
        this.activity = activity;
        this.filter = filter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The cast relies on the activity matching the action; passing a wallet chooser
                // with action 0 throws ClassCastException.
                Activity_choiceIconGroup chooseGroupIconActivity = (Activity_choiceIconGroup) this.activity;
                int i = Activity_choiceIconGroup.DEFAULT_GROUP;
                // When isActivityValid returns false, the click does nothing.
                if (AppUtils.isActivityValid(chooseGroupIconActivity)) {
                    chooseGroupIconActivity.iconGroupData.getClass();
                    chooseGroupIconActivity.iconCatalog.getClass();
                    int i2 = this.filter;
                    ArrayList itemsByGroup = IconLoader.filterByGroup(i2);
                    ProgressDialog progressDialog = new ProgressDialog(chooseGroupIconActivity);
                    progressDialog.setMessage(chooseGroupIconActivity.getString(2131624272));
                    progressDialog.setIndeterminate(false);
                    // The maximum equals the number of items, so an empty filter result gives a
                    // dialog with max 0.
                    progressDialog.setMax(itemsByGroup.size());
                    // Style 1 is ProgressDialog.STYLE_HORIZONTAL, a bar with counts.
                    progressDialog.setProgressStyle(1);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // new Handler() binds to the Looper of the clicking thread, so the task runs
                    // on that thread 300 ms later with the dialog already visible.
                    new Handler().postDelayed(new BackgroundTask2(chooseGroupIconActivity, progressDialog, i2, itemsByGroup, 0), 300L);
                    return;
                }
                return;
            default:
                Activity_choiceIconWallet assetChooserActivity = (Activity_choiceIconWallet) this.activity;
                int i3 = Activity_choiceIconWallet.zeroValue;
                if (AppUtils.isActivityValid(assetChooserActivity)) {
                    assetChooserActivity.packageCatalog.getClass();
                    assetChooserActivity.iconBinder.getClass();
                    ArrayList<Currency> itemsByGroup2 = new ArrayList<>();
                    // The scan keeps Currency declaration order and only icons whose package (requiredId)
                    // equals filter.
                    for (Currency icon : Currency.values()) {
                        if (icon.requiredId == this.filter) {
                            itemsByGroup2.add(icon);
                        }
                    }
                    ProgressDialog progressDialog2 = new ProgressDialog(assetChooserActivity);
                    progressDialog2.setMessage(assetChooserActivity.getString(2131624272));
                    progressDialog2.setIndeterminate(false);
                    progressDialog2.setMax(itemsByGroup2.size());
                    progressDialog2.setProgressStyle(1);
                    progressDialog2.setCancelable(false);
                    progressDialog2.show();
                    new Handler().postDelayed(new BackgroundTask2(assetChooserActivity, progressDialog2, this.filter, itemsByGroup2, 1), 300L);
                    return;
                }
                return;
        }
    }
}
