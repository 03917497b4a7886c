package unnamed;

import androidx.viewpager.widget.ViewPager;

import my.wallets.lite.report.ActivityReportObjects;
import my.wallets.lite.report.Activity_reportOperation;

/**
 * Small helper of several screens, by kind. 4: page-change listener of the report by objects'
 * pager (highlights the tab of the shown page). 10: holds an action that trigger() runs (the
 * success or failure step of a restore). 16: the recovery screen's restore helper, which keeps the
 * media-scanner connection of the last restored file in `connection`. 13: posted by the refresh
 * image of a report item's operations (ClickHandler kind 0): rebuilds that list. 15: the answer
 * of ExchangeRateTask (the rate in `connection`) for the rate row that asked.
 */
public final class DelayedAction implements ViewPager.OnPageChangeListener, Runnable {
    public final int kind;
    public final Object target;
    /** MediaScannerConnection of the last restore (kind 16). */
    public Object connection;

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Runs the held action (kind 10). */
    public final void trigger() {
        if (target instanceof Runnable) {
            ((Runnable) target).run();
        }
    }

    @Override
    public void run() {
        if (kind == 13) {
            ((Activity_reportOperation) ((ClickHandler) target).target).refreshList();
        } else if (kind == 15) {
            // the rate a rate row asked for (ExchangeRateTask): the row shows it as its new rate
            AmountInputHolder row = (AmountInputHolder) target;
            row.flagView.clearAnimation();
            row.flagView.setVisibility(android.view.View.INVISIBLE);
            row.removeButton.setVisibility(android.view.View.VISIBLE);
            if (connection != null) {
                row.amount_input.setText(AppConstants.numberFormat.format(connection));
            }
        } else {
            trigger();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (kind == 4) {
            ((ActivityReportObjects) target).updateTabs();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
