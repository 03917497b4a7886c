package unnamed;

import android.app.Activity;

/**
 * STAND-IN for Google Play Billing (in-app purchase of the purse icon packages, SKU
 * "wallet_icon_package_<id>"). No store can be reached here: every purchase answers unpaid and
 * nothing is ever recorded as bought.
 */
public final class IconPackBilling {

    public static final String SKU_PREFIX = "wallet_icon_package_";

    /**
     * Starts the purchase of a package; the answer is always "not paid".
     */
    public static boolean purchase(Activity activity, int packageId) {
        return false;
    }
}
