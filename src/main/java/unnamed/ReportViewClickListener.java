package unnamed;

import android.content.Intent;
import android.view.View;

import my.wallets.lite.report.ActivityReportFilter;
import my.wallets.lite.report.ReportPeriodFragment;

/**
 * Rows of the period report: kind 0 (the period-type frame) opens the period spinner; kind 1 (the
 * filter summary) opens the report filter with the current range, whose result comes back to the
 * fragment's onActivityResult.
 */
public final class ReportViewClickListener implements View.OnClickListener {
    public final ReportPeriodFragment fragment;
    public final int kind;

    public ReportViewClickListener(ReportPeriodFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            fragment.periodSpinner.performClick();
            return;
        }
        Intent intent = new Intent(fragment.resolveActivity(), ActivityReportFilter.class);
        if (ReportPeriodFragment.startDate != null) {
            intent.putExtra("date_1", ReportPeriodFragment.startDate.getTime());
        }
        if (ReportPeriodFragment.endDate != null) {
            intent.putExtra("date_2", ReportPeriodFragment.endDate.getTime());
        }
        if (ReportPeriodFragment.periodKind != null) {
            intent.putExtra("period_kind", ReportPeriodFragment.periodKind.intValue());
        }
        fragment.startActivityForResult(intent, 0);
    }
}
