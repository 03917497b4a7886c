package unnamed;

import java.util.ArrayList;
import java.util.List;

import my.wallets.lite.report.ReportPeriodFragment;

/**
 * Rebuilds the period report with fresh wallet and rate lists (after the conversion wallet or the
 * period type changed) and hides its loading indicator.
 */
public final class ReportReloadTask implements Runnable {
    public final ReportPeriodFragment fragment;
    public final List wallets;
    public final ArrayList rates;
    public final int kind;

    public ReportReloadTask(ReportPeriodFragment fragment, List wallets, ArrayList rates, int kind) {
        this.fragment = fragment;
        this.wallets = wallets;
        this.rates = rates;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (fragment.resolveActivity() == null || fragment.chartContainer == null) return;
        fragment.rebuildReport(wallets, rates);
        fragment.hideLoading();
    }
}
