package unnamed;

import android.view.View;

import my.wallets.lite.report.ActivityReportObjects;

/**
 * Controls of the report by objects. 0 ends the tour (its tips' close control); 1 the arrow that
 * slides the tab panel in or out; 2 and 3 the "..." rows above and below the group list, which go
 * up one group level; 4 highlights the tab of the shown page; 5 closes the screen; 6, 7 and 8 the
 * tabs of the three pages.
 */
public final class ReportClickListener implements View.OnClickListener {
    public final ActivityReportObjects activity;
    public final int kind;

    public ReportClickListener(ActivityReportObjects activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                if (activity.tutorialOverlay != null) {
                    activity.tutorialOverlay.hide();
                    activity.tutorialOverlay = null;
                }
                return;
            case 1:
                activity.animatePanel(activity.slidePanel.getVisibility() != View.VISIBLE);
                return;
            case 2:
            case 3:
                activity.animateBack(WalletUtils.loadAllWallets(activity), Preconditions.loadRates(activity));
                return;
            case 4:
                activity.updateTabs();
                return;
            case 5:
                activity.finish();
                return;
            default:
                activity.pager.setCurrentItem(kind - 6, true);
                activity.updateTabs();
        }
    }
}
