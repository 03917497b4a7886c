/*
 * Drives a home-screen widget through the AppWidgetProvider callbacks and shared static state in
 * AppConstants. onEnabled sets a repeating clock alarm that sends a custom update action back to
 * this class every 55 seconds, and onDisabled cancels it with an equal PendingIntent. On that
 * action, onReceive reuses one RemoteViews, attaches the tap intent and pushes it to the widget
 * component. A tap sends "GoShow", which starts Activity_start as a new task. Blocks that touch
 * the shared widget fields lock on the class, the same monitor the synchronized static methods
 * use.
 */
package my.wallets.lite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;

import unnamed.AppConstants;

public class WidgetPanel extends AppWidgetProvider {

    /**
     * Every call builds the same action, target class and request code 0. The result therefore
     * matches the alarm's PendingIntent, which lets onDisabled cancel it.
     */
    public synchronized static PendingIntent createUpdateIntent(Context context) {
        Intent intent = new Intent("com.eightbitcloud.example.widget.8BITCLOCK_WIDGET_UPDATE");
        intent.setClass(context, WidgetPanel.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    @Override
    public final void onDisabled(Context c) {
        super.onDisabled(c);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = createUpdateIntent(c);
        alarmManager.cancel(pi);
    }

    @Override
    public final void onEnabled(Context c) {
        super.onEnabled(c);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = createUpdateIntent(c);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        now.add(Calendar.SECOND, 55);
        // RTC alarms fire by wall-clock time and do not wake the device. The first fires 55 s from
        // now and then every 55 s.
        alarmManager.setRepeating(AlarmManager.RTC, now.getTimeInMillis(), 55 * 1000, pi);
    }

    @Override
    public final void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals("com.eightbitcloud.example.widget.8BITCLOCK_WIDGET_UPDATE")) {
            ComponentName thisWidget = new ComponentName(context.getPackageName(), getClass().getName());
            // The component is stored only the first time. Later broadcasts reuse it.
            if (AppConstants.widgetComponent == null) {
                AppConstants.widgetComponent = thisWidget;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            for (int widgetId : appWidgetIds) {
                // Locking the class keeps this refresh from interleaving with the synchronized
                // static methods called from other threads.
                synchronized (WidgetPanel.class) {
                    AppConstants.widgetManager = appWidgetManager;
                    if (AppConstants.widgetViews == null) {
                        AppConstants.widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
                    }
                    updateWidgetViews(context);
                    // Updating by ComponentName pushes the views to every instance of this widget
                    // at once.
                    appWidgetManager.updateAppWidget(thisWidget, AppConstants.widgetViews);
                }
            }
            return;
        } else if (intent.getAction().equals("GoShow")) {
            Intent startActivity = new Intent(context, Activity_start.class);
            startActivity.putExtra("send_5", true);
            // A new-task flag is required to start an activity from a receiver context.
            startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startActivity);
        }

        // The update action returns early and skips this call. Other actions reach the base class,
        // which dispatches the standard widget broadcasts.
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager awm, int[] appWidgetIds) {
        if (AppConstants.widgetViews == null) {
            AppConstants.widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        }
        if (AppConstants.widgetComponent == null) {
            AppConstants.widgetComponent = new ComponentName(context, WidgetPanel.class);
        }

        if (awm != null)
            AppConstants.widgetManager = awm;

        updateWidgetViews(context);

        synchronized (WidgetPanel.class) {
            if ((AppConstants.widgetViews == null) || (AppConstants.widgetManager == null) || (AppConstants.widgetComponent == null)) {
                if (context != null)
                    createUpdateIntent(context);
                return;
            }
            if (AppConstants.widgetViews != null)
                AppConstants.widgetManager.updateAppWidget(AppConstants.widgetComponent, AppConstants.widgetViews);
        }
    }

    public synchronized static void updateWidgetViews(final Context c) {
        if ((c == null) || (AppConstants.widgetViews == null))
            return;

        // The tap intent is sent explicitly to this class with the "GoShow" action, so taps come
        // back through onReceive.
        Intent intent = new Intent(c, WidgetPanel.class);
        intent.setAction("GoShow");
        PendingIntent myPendingIntent = PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        AppConstants.widgetViews.setOnClickPendingIntent(R.id.widgetRoot, myPendingIntent);
    }

}
