package my.wallets.lite.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import my.wallets.lite.ActivityMain3;
import my.wallets.lite.R;
import my.wallets.lite.TestRecords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.OperationRecord;
import unnamed.OperationStore;
import unnamed.PeriodSummaryView;

/**
 * The report page of the main screen lists the periods of the filter range newest first with
 * their totals (an operation at a period's first instant counts in it), the "all periods" row,
 * "show more", the period-type spinner and the filter icon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportPeriodTest {

    private static long time(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2001, Calendar.MARCH, day, hour, 0, 0);
        return c.getTimeInMillis();
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        // amounts compared without grouping separators
        return out.toString().replace(",", "").replace("\u00a0", "").replace("\u202f", "");
    }

    private static ArrayList<PeriodSummaryView> rows(ReportPeriodFragment report) {
        ArrayList<PeriodSummaryView> rows = new ArrayList<>();
        for (int i = 0; i < report.chartContainer.getChildCount(); i++) {
            if (report.chartContainer.getChildAt(i) instanceof PeriodSummaryView) rows.add((PeriodSummaryView) report.chartContainer.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void listsThePeriodsOfTheFilterWithTheirTotals() {
        Context context = RuntimeEnvironment.getApplication();
        int[] cash = TestRecords.purseWithWallet(context, "Cash");
        int purseId = cash[0];
        int walletId = cash[1];
        long[] dates = {time(15, 12), time(10, 0)};
        double[] amounts = {-4321.5, 77};
        for (int i = 0; i < 2; i++) {
            OperationRecord record = new OperationRecord();
            record.amount = amounts[i];
            record.date = dates[i];
            record.purseId = purseId;
            record.currencyWalletId = walletId;
            OperationStore.insertOperation(record, context);
        }

        // the range the report filter returns for 1 to 31 March 2001
        new ReportPeriodFragment().onActivityResult(0, Activity.RESULT_OK, new Intent()
                .putExtra("date_1", time(1, 0)).putExtra("date_2", time(31, 0)).putExtra("period_kind", 6));
        ReportPeriodFragment.periodType = 0;
        ReportPeriodFragment.periodCount = 1;
        ActivityMain3.mode = 3;
        ActivityMain3 main = Robolectric.buildActivity(ActivityMain3.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ReportPeriodFragment report = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReportPeriodFragment) report = (ReportPeriodFragment) fragment;
        }
        assertNotNull("the report page is shown", report);
        // the toolbar's labels read whole, each on one line
        for (int id : new int[]{R.id.report_period_prev_btn, R.id.report_period_next_btn, R.id.report_period_export_btn, R.id.report_period_period_info_btn}) {
            TextView button = report.getView().findViewById(id);
            assertEquals(button.getText().toString(), 1, button.getLineCount());
        }
        ArrayList<PeriodSummaryView> rows = rows(report);
        assertTrue(rows.size() > 2);
        // the "all periods" row first, then the days newest first
        assertTrue(texts(rows.get(0)), texts(rows.get(0)).contains("-4244.50"));
        assertTrue(texts(rows.get(1)), texts(rows.get(1)).contains("31.03.2001"));
        String all = texts(report.chartContainer);
        assertTrue(all, !all.contains("15.03.2001"));

        // "show more" adds the next page of days, down to 10 March with its midnight operation
        while (report.scrollView.bottomButton != null) {
            report.scrollView.bottomButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        all = texts(report.chartContainer);
        assertTrue(all, all.contains("15.03.2001") && all.contains("-4321.50"));
        assertTrue(all, all.contains("77.00"));
        assertTrue(ReportPeriodFragment.periodCount > 1);

        // months: one row for March 2001 (and the all-periods row only if more periods)
        report.periodSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Integer.valueOf(2), ReportPeriodFragment.periodType);
        assertTrue(texts(report.chartContainer), texts(report.chartContainer).contains("-4244.50"));

        // the filter icon opens the report filter, as the summary row does
        report.getView().findViewById(my.wallets.lite.R.id.report_period_filter_btn).performClick();
        assertEquals(ActivityReportFilter.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // weeks without a filter: an operation dated two weeks ahead gets its week's row
        ReportPeriodFragment.startDate = null;
        ReportPeriodFragment.endDate = null;
        OperationRecord ahead = new OperationRecord();
        ahead.amount = 555.0;
        ahead.date = System.currentTimeMillis() + 14L * 86400000L;
        ahead.purseId = purseId;
        ahead.currencyWalletId = walletId;
        OperationStore.insertOperation(ahead, context);
        OperationStore.reloadOperations(context);
        report.periodSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(report.chartContainer), texts(report.chartContainer).contains("555.00"));
    }
}
