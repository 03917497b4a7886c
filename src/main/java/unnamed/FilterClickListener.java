/*
 * Handles the report filter screen's buttons by index. Indexes 0 and 1 record in lastPeriod which
 * period is being edited, then open dialog 1 or 2. Index 2 returns the chosen range and period
 * kind to the caller and closes. Any other index closes the screen without setting a result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import my.wallets.lite.report.ActivityReportFilter;

public final class FilterClickListener implements View.OnClickListener {
    public final int index;
    public final ActivityReportFilter filter;

    public FilterClickListener(ActivityReportFilter filter, int index) {
        this.index = index;
        this.filter = filter;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                filter.lastPeriod = 0;
                filter.showDialog(1);
                break;
            case 1:
                filter.lastPeriod = 1;
                filter.showDialog(2);
                break;
            case 2: {
                int flag = ActivityReportFilter.ZERO_VALUE;
                filter.getClass();
                Intent data = new Intent();
                // Dates go back as epoch milliseconds under date_1 and date_2, and result code -1
                // is Activity.RESULT_OK.
                data.putExtra("date_1", filter.startDate.getTimeInMillis());
                data.putExtra("date_2", filter.endDate.getTimeInMillis());
                data.putExtra("period_kind", filter.periodKind);
                filter.setResult(-1, data);
                filter.finish();
                break;
            }
            default: {
                int code = ActivityReportFilter.ZERO_VALUE;
                filter.finish();
                break;
            }
        }
    }
}
