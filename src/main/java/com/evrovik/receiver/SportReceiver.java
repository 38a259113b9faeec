/*
 * On ACTION_REMIND it first calls start() on the SportAlarmManager singleton, then starts
 * SportCalculateService; any other action is ignored.
 */
package com.evrovik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrovik.dailysport.SportAlarmManager;
import com.evrovik.service.SportCalculateService;

/**
 * 不断的定时发送广播
 * 
 */
public class SportReceiver extends BroadcastReceiver {
	public static final String ACTION_REMIND = "com.evrovik.receiver.ACTION_SPORT_MEASURE_RECEIVER";
	private String tag = SportReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) { 
		String action = intent.getAction();
		if (ACTION_REMIND.equals(action)) {
			SportAlarmManager rm = SportAlarmManager.getInstance(context);
			rm.start();
			Intent i = new Intent(SportCalculateService.ACTION_SPORT_CALCULATE_SERVICE);
			// The package restriction lets this action-only intent start a service on Android 5.0
			// and later, which reject implicit service intents.
			i.setPackage(context.getPackageName());
			context.startService(i);
			Log.i(tag, "正在运行...SportReceiver..");
		}
	}

}
