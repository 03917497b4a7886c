package my.wallets.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The filter returns the extras the operations list reads; cancel returns nothing. */
@RunWith(RobolectricTestRunner.class)
public class FilterOperationTest {

    static {
        // spinners report a choice as Android does (on layout, only when it changes), not at every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private ActivityFilterOperation open() {
        // as ActivityOperation (OperationClickListener 4) opens it with a period and an amount range
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFilterOperation.class);
        intent.putExtra("DOF_MODE", 2);
        intent.putExtra("COST_FROM", -50.0);
        intent.putExtra("COST_TO", 200.0);
        ActivityFilterOperation activity = Robolectric.buildActivity(ActivityFilterOperation.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void applyReturnsTheFilterAndCancelNothing() {
        ActivityFilterOperation activity = open();
        // the title reads on the theme colour the screen paints behind it
        int title = ((TextView) activity.findViewById(R.id.textViewDate)).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(title, ((ColorDrawable) activity.findViewById(R.id.dateTitle).getBackground()).getColor()) >= 4.5);
        // a toggle shows its state: the date filter, on, turns off
        activity.dateToggle.performClick();
        assertTrue(TestRecords.hasBackground(activity.dateToggle, R.drawable.red_bright_button_bg));
        activity.dateToggle.performClick();
        assertTrue(TestRecords.hasBackground(activity.dateToggle, R.drawable.red_green_button_bg));
        activity.costToInput.setText("150");
        activity.periodSpinner.setSelection(1);   // the preset "last 7 days"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Last 7 days", activity.periodSpinner.getSelectedItem());
        activity.findViewById(R.id.clearFilterButton).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(1, result.getIntExtra("DOF_MODE", -1));
        long days = result.getLongExtra("DOF_2", 0) - result.getLongExtra("DOF_1", 0);
        assertEquals(7 * 24 * 3600_000L, days, 3600_000L);   // from 00:00 six days ago to 23:59:59 today
        assertEquals(-50.0, result.getDoubleExtra("COST_FROM", 0), 1e-9);
        assertEquals(150.0, result.getDoubleExtra("COST_TO", 0), 1e-9);
        assertTrue(activity.isFinishing());

        // a custom period opened again returns the start it was given, not the 1st of its month
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.MAY, 17, 0, 0, 0);
        start.set(Calendar.MILLISECOND, 0);
        Intent custom = new Intent(RuntimeEnvironment.getApplication(), ActivityFilterOperation.class).putExtra("DOF_MODE", 7)
                .putExtra("DOF_1", start.getTimeInMillis()).putExtra("DOF_2", start.getTimeInMillis() + 3 * 24 * 3600_000L);
        ActivityFilterOperation reopened = Robolectric.buildActivity(ActivityFilterOperation.class, custom).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        reopened.findViewById(R.id.clearFilterButton).performClick();
        assertEquals(start.getTimeInMillis(), shadowOf(reopened).getResultIntent().getLongExtra("DOF_1", 0));

        ActivityFilterOperation cancelled = open();
        cancelled.findViewById(R.id.applyFilter).performClick();   // the view named applyFilter cancels
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
