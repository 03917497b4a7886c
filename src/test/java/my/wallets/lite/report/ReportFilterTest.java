/*
 * Opens ActivityReportFilter with and without a period in its intent, presses its buttons and
 * reads the result through the activity shadow. The first test then passes that result to a
 * ReportPeriodFragment's onActivityResult and reads the static startDate, endDate and periodKind
 * it sets; the second checks a preset chosen from the spinner and that the reset button cancels.
 */
package my.wallets.lite.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import java.util.Calendar;

import my.wallets.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The report filter returns the chosen period (custom dates or a preset), and the report takes it. */
@RunWith(RobolectricTestRunner.class)
public class ReportFilterTest {

    /**
     * Clearing the calendar first zeroes the hours, minutes, seconds and milliseconds, so the
     * value is local midnight of the given day; months are zero-based as in Calendar.
     */
    private static long midnight(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }


    @Test
    public void applyReturnsTheDatesAndTheReportFollowsThem() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ActivityReportFilter.class)
                .putExtra("period_kind", 6)
                .putExtra("date_1", midnight(2024, Calendar.JANUARY, 5))
                .putExtra("date_2", midnight(2024, Calendar.JANUARY, 20));
        ActivityReportFilter filter = Robolectric.buildActivity(ActivityReportFilter.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Kind 6 with two explicit dates is expected to come back unchanged when OK is pressed.
        filter.findViewById(R.id.okButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertNotNull(result);
        assertEquals(6, result.getIntExtra("period_kind", -1));
        assertEquals(midnight(2024, Calendar.JANUARY, 5), result.getLongExtra("date_1", 0));
        assertEquals(midnight(2024, Calendar.JANUARY, 20), result.getLongExtra("date_2", 0));

        ReportPeriodFragment report = new ReportPeriodFragment();
        // The fragment is never attached to an activity; the result is handed to it directly.
        report.onActivityResult(0, Activity.RESULT_OK, result);
        assertEquals(midnight(2024, Calendar.JANUARY, 5), ReportPeriodFragment.startDate.getTime());
        // The end is kept inclusive: midnight after the last chosen day minus 1000 ms, so an end
        // on day 20 becomes 23:59:59 of day 20.
        assertEquals(midnight(2024, Calendar.JANUARY, 21) - 1000L, ReportPeriodFragment.endDate.getTime());
        assertEquals(Integer.valueOf(6), ReportPeriodFragment.periodKind);
    }

    @Test
    public void aPresetReturnsItsRangeAndCancelReturnsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityReportFilter filter = Robolectric.buildActivity(ActivityReportFilter.class,
                new Intent(context, ActivityReportFilter.class)).setup().get();
        Spinner spinner = (Spinner) filter.findViewById(R.id.reportPeriodSpinner);
        // Position 1 of the spinner comes back as period kind 1, whose start the test expects on
        // the first of the current month.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.okButton).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(1, result.getIntExtra("period_kind", -1));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(midnight(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1), result.getLongExtra("date_1", 0));

        ActivityReportFilter cancelled = Robolectric.buildActivity(ActivityReportFilter.class,
                new Intent(context, ActivityReportFilter.class)).setup().get();
        // Pressing reset instead of OK must not deliver a period to the caller.
        cancelled.findViewById(R.id.resetButton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
