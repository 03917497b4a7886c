/*
 * Runs a home-screen widget. When the first instance is enabled, it sets a repeating alarm that
 * sends an update action back to this receiver every 55 seconds, and it cancels that alarm when
 * the last instance is disabled. Each update lazily builds one shared RemoteViews from widget_1,
 * keeps it with the manager and component in AppConstants static fields, attaches a click
 * broadcast and pushes the views out. A tap arrives as "GoShow" and opens Activity_start.
 */
package my.wallets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;

import my.wallets.lite.Activity_start;

import unnamed.AppConstants;

public class WidgetPanel extends AppWidgetProvider {
	/**
	 * onEnabled and onDisabled both call this with the same action, class and request code 0, so
	 * cancel matches the alarm that was set.
	 */
	public static synchronized PendingIntent getUpdatePendingIntent(Context context) {
        Intent i =
            new Intent("com.eightbitcloud.example.widget.8BITCLOCK_WIDGET_UPDATE");
        i.setClass(context, WidgetPanel.class);
        PendingIntent pendingIntent =
        	PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }
	
	/**
	 * Returns early until the shared views exist, so callers create them first; tapping
	 * lightWidget then broadcasts "GoShow" here.
	 */
	public static synchronized void bindClickIntent(Context context) {
        if (context == null || AppConstants.remoteViews == null)
            return;
       
        Intent clickIntent = new Intent(context, WidgetPanel.class);
        clickIntent.setAction("GoShow");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE);
        AppConstants.remoteViews.setOnClickPendingIntent(R.id.lightWidget, pendingIntent);
    }
	
	@Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getUpdatePendingIntent(context));
    }
	
	@Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // First tick comes 55 seconds from now, then every 55000 ms; RTC does not wake a sleeping
        // device, so ticks wait until it wakes.
        calendar.add(Calendar.SECOND, 55);
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                55000, getUpdatePendingIntent(context));
    }
	
	@Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.eightbitcloud.example.widget.8BITCLOCK_WIDGET_UPDATE")) {
            ComponentName thisWidget = new ComponentName(context.getPackageName(),
                    getClass().getName());
            if (AppConstants.componentName == null)
                AppConstants.componentName = thisWidget;
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);       
            // All placed instances receive the same shared views, so they show identical content.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int widgetId : appWidgetIds)  {
        		synchronized (WidgetPanel.class) {
                    AppConstants.appWidgetManager = appWidgetManager;
                    if (AppConstants.remoteViews == null) {
                    	AppConstants.remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_1);
                    }
                    // Rebinding before each push makes sure freshly created views carry the click
                    // action.
                    bindClickIntent(context);
                    appWidgetManager.updateAppWidget(widgetId, AppConstants.remoteViews);
        		}
        	}
            // Update ticks stop here; other actions, including "GoShow", continue to
            // super.onReceive so the standard widget callbacks still run.
            return;
        } else if (intent.getAction().equals("GoShow")) {
            Intent mainIntent = new Intent(context, Activity_start.class);
            mainIntent.putExtra("send_5", true);
            // NEW_TASK is required when starting an activity from a receiver context rather than
            // an Activity.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        }
        super.onReceive(context, intent);
    }
	
	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (AppConstants.remoteViews == null)
        {
        	AppConstants.remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_1);
        }
        if (AppConstants.componentName == null)
            AppConstants.componentName = new ComponentName(context, WidgetPanel.class);
        if (appWidgetManager != null)
            AppConstants.appWidgetManager = appWidgetManager;
        bindClickIntent(context);
        synchronized (WidgetPanel.class) {
			// If any shared field is still unset, the method exits without pushing an update.
			if (AppConstants.remoteViews == null || AppConstants.appWidgetManager == null ||
				AppConstants.componentName == null) {
				if (context != null)
					getUpdatePendingIntent(context);
				return;
			}		
		    if (AppConstants.remoteViews != null) {
		    	// Updates every instance through the component name, not the appWidgetIds passed
		    	// in.
		    	AppConstants.appWidgetManager.updateAppWidget(AppConstants.componentName, AppConstants.remoteViews);
		    }
        }    
	}
}
