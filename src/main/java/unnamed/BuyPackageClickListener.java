package unnamed;

import android.view.View;
import android.widget.Toast;

import my.wallets.lite.Activity_choiceIconWallet;
import my.wallets.lite.R;

/**
 * The buy button of a purse icon package on the chooser's purchase page. The purchase goes to
 * the store (IconPackBilling); a paid package is downloaded (ProgressClickListener), an unpaid one
 * leaves the page as it is and says so.
 */
public final class BuyPackageClickListener implements View.OnClickListener {

    public final Activity_choiceIconWallet activity;
    public final int packageId;
    public final int kind;

    public BuyPackageClickListener(Activity_choiceIconWallet activity, int packageId, int kind) {
        this.activity = activity;
        this.packageId = packageId;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (!AppUtils.isOnline(activity)) {
            Toast.makeText(activity, R.string.purchase_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        if (IconPackBilling.purchase(activity, packageId)) {
            new ProgressClickListener(activity, packageId, kind).onClick(view);
        } else {
            Toast.makeText(activity, R.string.purchase_not_paid, Toast.LENGTH_SHORT).show();
        }
    }
}
