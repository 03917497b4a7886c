package unnamed;

import java.util.ArrayList;
import java.util.Date;

import my.wallets.lite.report.ActivityReportObjects;

/**
 * Work of the report by objects, posted after its loading indicator shows. Kind 0: reads the
 * data again, takes the operations of the screen's period (time_1 to time_2, both ends included;
 * all operations when both are 0) and builds the three pages (BackgroundTask kind 0), which also
 * hides the indicator. Kind 1: rebuilds only the group page after a step into or out of a group.
 */
public final class DelayedAnimationRunnable implements Runnable {
    public final ActivityReportObjects activity;
    public final ArrayList wallets;
    public final ArrayList rates;
    public final int kind;

    public DelayedAnimationRunnable(ActivityReportObjects activity, ArrayList wallets, ArrayList rates, int kind) {
        this.activity = activity;
        this.wallets = wallets;
        this.rates = rates;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (activity.isFinishing()) return;
        if (kind == 0) {
            AppUtils.refreshActivity(activity);
            if (activity.timeStart == 0L && activity.timeEnd == 0L) {
                activity.entries = TransactionUtils.toList(AppConstants.operations);
            } else {
                activity.entries = TransactionUtils.filterByDateRange(new Date(activity.timeStart - 1L),
                        new Date(activity.timeEnd + 1L), AppConstants.operations);
            }
            new BackgroundTask(activity, wallets, rates, 0).run();
            return;
        }
        activity.buildItemList(wallets, rates);
        activity.loadingIcon.clearAnimation();
        activity.loadingLayout.setVisibility(android.view.View.GONE);
    }
}
