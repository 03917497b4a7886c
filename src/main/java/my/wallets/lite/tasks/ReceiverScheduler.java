/*
 * Runs a self-renewing sync task through a chain of one-shot alarms that each deliver a broadcast
 * back to this receiver. checkSettings fills the shared static sync user and key from the Settings
 * table when either is missing, and reports whether sync is enabled. When sync is off, it also
 * cancels the pending alarm. scheduleAlarm arms the next alarm only while this instance holds no
 * AlarmManager, and it saves the expected fire time in preferences. onReceive runs RegisterState
 * and then schedules the next alarm with the saved interval, so each delivery schedules the one
 * after it.
 */
package my.wallets.lite.tasks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.Closeables;
import unnamed.DatabaseHelper;
import unnamed.Message3;
import unnamed.RegisterState;

public class ReceiverScheduler extends BroadcastReceiver {

	public AlarmManager alarmManager;

	/**
	 * Reads the database only when the user or key is null, so cached credentials skip the query.
	 * The return value is AppUtils.isSyncEnabled(), evaluated after that reload.
	 */
	public final boolean checkSettings(Context context) {

		if (AppConstants.syncUser==null || AppConstants.syncKey==null) {

			try (DatabaseHelper dbhelper = new DatabaseHelper(context);
				SQLiteDatabase db  = dbhelper.getReadableDatabase();
				Cursor cur = db.query("Settings", Closeables.settingsColumns,
						"kind_id='22' OR kind_id='23'", null, null, null, null)) {

				List<Message3> list = new ArrayList<Message3>();
				while (cur.moveToNext()) {
					try {
						// A null column or the literal text "null" becomes a null Integer. A value
						// that fails to parse drops only that row, through the catch below.
						Integer id = (cur.getString(0)!=null && !cur.getString(0).equalsIgnoreCase("null")) ?
								Integer.parseInt(cur.getString(0)) : null;
						Integer kindId = (cur.getString(1)!=null && !cur.getString(1).equalsIgnoreCase("null")) ?
								Integer.parseInt(cur.getString(1)) : null;
						Integer clientId = (cur.getString(2)!=null && !cur.getString(2).equalsIgnoreCase("null")) ?
								Integer.parseInt(cur.getString(2)) : null;

						Message3 bo = new Message3(id, kindId, clientId, cur.getString(3));
						list.add(bo);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Both values are cleared before reassigning, so a kind with no row stays null.
				// The loop runs from last to first, so if several rows share a kind, the first row
				// in cursor order is assigned last and wins.
				if (list.size() != 0) {
					AppConstants.syncKey = null;
					AppConstants.syncUser = null;
					for (int i=list.size()-1; i>-1; i--) {
						Message3 setting = list.get(i);
						if (setting.kindId.equals(22)) {
							AppConstants.syncUser = Closeables.parseSetting(setting);
						}
						else if (setting.kindId.equals(23)) {
							AppConstants.syncKey = Closeables.parseSetting(setting);
						}
					}
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!AppUtils.isSyncEnabled()) {

			if (alarmManager!=null) {
				try {
					// This intent and request code 0 match the ones built in scheduleAlarm, so
					// cancel targets the same pending alarm.
					Intent downloader = new Intent(context, ReceiverScheduler.class);  
					PendingIntent recurringDownload = PendingIntent.getBroadcast(context,
							0, downloader, PendingIntent.FLAG_IMMUTABLE);
					alarmManager.cancel(recurringDownload);
					// Clearing the field lets a later scheduleAlarm call on this instance arm a
					// new alarm.
					alarmManager = null;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			return false;
		} 
		return true;
	}

	public final void scheduleWithSavedInterval (Context context) {
		SharedPreferences pref = context.getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);

		// The interval is in seconds. When none is saved, the second entry of syncIntervals is
		// used.
		int interval = pref.getInt("SETT_SYNCH_INTERVAL", AppConstants.syncIntervals[1]);
		scheduleAlarm(context, interval);
	}

	public final void scheduleAlarm(Context context, int interval) {
		// A held AlarmManager means this instance has already armed an alarm, so a repeat call
		// does nothing. Scheduling also requires checkSettings to pass.
		if (alarmManager==null && checkSettings(context)) {
			
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			Intent intent = new Intent(context, ReceiverScheduler.class);  
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, 
					intent, PendingIntent.FLAG_IMMUTABLE);

			try {
				// Removes any earlier alarm with the same PendingIntent, so only one alarm stays
				// pending.
				alarmManager.cancel(pendingIntent);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			Calendar calendar = Calendar.getInstance();
			// With interval 15 the alarm fires 15 seconds from now.
			calendar.add(Calendar.SECOND, interval);

			SharedPreferences pref = context.getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.remove("SETT_SYNCH_NEXT_TIME_ATTEMPT");
			// The saved time is the current time in milliseconds plus interval times 1000. For 15
			// seconds that is now plus 15000.
			editor.putLong("SETT_SYNCH_NEXT_TIME_ATTEMPT", 
					new Date().getTime()+(interval*1000));
			// commit writes synchronously, so the time is stored before the alarm is set.
			editor.commit();

			try {
				if (alarmManager==null) {
					alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				}
				alarmManager.set(AlarmManager.RTC_WAKEUP, 
						calendar.getTimeInMillis(), pendingIntent);
			}
			catch (Exception e) {
				e.printStackTrace();
				// On failure the field is reset so a later call can try to schedule again.
				alarmManager = null;
			}


		}
	}

	// schedules the next run in 15 seconds
	public final void scheduleDefault(Context context) {
		scheduleAlarm(context, 15);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		try {
			if (!checkSettings(context)) {
				return;
			}

			// The task runs before rescheduling, so the next interval is measured from the end of
			// this run.
			new RegisterState().run(context);

			scheduleWithSavedInterval(context);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
