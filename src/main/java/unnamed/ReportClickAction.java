package unnamed;

import android.view.View;

import my.wallets.lite.report.ActivityReportObjects;

/**
 * The pie buttons under the report by objects' first two pages. Kinds 1, 2 and 3 (first page):
 * income, expense and total by currency (pie modes 5, 6, 7); kinds 4, 5 and 0 (second page):
 * income, expense and total by purse (pie modes 2, 3, 4).
 */
public final class ReportClickAction implements View.OnClickListener {
    public final ActivityReportObjects activity;
    public final int kind;

    public ReportClickAction(ActivityReportObjects activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        int[] modes = {4, 5, 6, 7, 2, 3};
        activity.openGraphPie(modes[kind], null);
    }
}
