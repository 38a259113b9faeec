/*
 * Holds one process-wide instance built from the application context. Each start() sets a wake-up
 * alarm for the top of the next hour, and that alarm's broadcast goes to SportReceiver.
 */
package com.evrovik.dailysport;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evrovik.receiver.SportReceiver;

import java.util.Calendar;

/**
 * Schedules the step job: one alarm at the next full hour that broadcasts
 * SportReceiver.ACTION_REMIND. SportReceiver calls start() again, so the job runs every hour.
 */
public class SportAlarmManager {
	private static SportAlarmManager instance;
	private Context mContext;
	private AlarmManager alarmManager;

	private SportAlarmManager(Context mContext) {
		// Keeping the application context means the singleton never holds on to the caller's
		// screen.
		this.mContext = mContext.getApplicationContext();
		alarmManager = (AlarmManager) this.mContext.getSystemService(Context.ALARM_SERVICE);
	}

	public static synchronized SportAlarmManager getInstance(Context mContext) {
		if (instance == null) {
			instance = new SportAlarmManager(mContext);
		}
		return instance;
	}

	/**
	 * Replaces any pending alarm with one at the start of the next hour.
	 */
	public void start() {
		Calendar c = Calendar.getInstance();
		// Example: at 14:37:12, adding an hour gives 15:37:12, and zeroing the smaller fields
		// gives 15:00:00. At 23:50 the hour rolls into the next day.
		c.add(Calendar.HOUR_OF_DAY, 1);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), getSender());
	}

	private PendingIntent getSender() {
		Intent intent = new Intent(SportReceiver.ACTION_REMIND);
		intent.setClass(mContext, SportReceiver.class);
		// The same intent and request code 0 match the earlier PendingIntent, so set() replaces
		// the pending alarm instead of adding one.
		return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
