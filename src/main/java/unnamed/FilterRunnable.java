package unnamed;

import my.wallets.lite.transaction.ActivityOperation;

/**
 * The delayed text filter of the operations list (ActivityOperation.applyFilterDelayed): unless the
 * screen has gone inactive meanwhile, the wallets are reloaded and the pages rebuilt with the
 * filter text; kind 1 also resets the kept scroll states of the pages.
 */
public final class FilterRunnable implements Runnable {
    public final ActivityOperation activity;
    public final int kind;

    public FilterRunnable(ActivityOperation activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!activity.isActive) return;
        activity.rebuildContent(WalletUtils.loadAllWallets(activity), kind == 1);
    }
}
