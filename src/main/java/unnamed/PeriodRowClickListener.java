/*
 * Keeps the title and bounds of one period row and, on a tap, starts ActivityReportObjects with
 * them as extras.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import my.wallets.lite.report.ActivityReportObjects;
import my.wallets.lite.report.ReportPeriodFragment;

/**
 * A tap on a period row of the report opens the report by objects for that period.
 */
public final class PeriodRowClickListener implements View.OnClickListener {
    public final ReportPeriodFragment fragment;
    public final String title;
    public final long start;
    public final long end;

    public PeriodRowClickListener(ReportPeriodFragment fragment, String title, long start, long end) {
        this.fragment = fragment;
        this.title = title;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void onClick(View view) {
        // The fragment's activity is the context for the intent.
        Intent intent = new Intent(fragment.resolveActivity(), ActivityReportObjects.class);
        Bundle bundle = new Bundle();
        bundle.putString("name_period", title);
        bundle.putLong("time_1", start);
        bundle.putLong("time_2", end);
        intent.putExtras(bundle);
        // Started through the fragment with request code 0, so the result is delivered to the
        // fragment's onActivityResult rather than only the activity's.
        fragment.startActivityForResult(intent, 0);
    }
}
