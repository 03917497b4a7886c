/*
 * Drives a WidgetPanel directly with the application context, checking through Robolectric's
 * AlarmManager shadow that enabling schedules an alarm and disabling removes it, then that a
 * broadcast with the action "GoShow" starts Activity_start with "send_5" set.
 */
package my.wallets.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget's update alarm, and its tap that opens the add-operation screen through Activity_start. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void alarmAndTap() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        WidgetPanel widget = new WidgetPanel();
        widget.onEnabled(app);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // Disabling must cancel the same alarm that enabling set, so no scheduled alarm remains
        // afterwards.
        widget.onDisabled(app);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        widget.onReceive(app, new Intent("GoShow"));
        // The receive call starts the activity itself; the application shadow records the intent
        // instead of launching anything.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_start.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("send_5", false));
    }
}
