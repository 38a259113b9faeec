/*
 * Schedules sport alarms: start and stop send an intent with ACTION_REMIND_SERVICE to this
 * service. Each start command makes a worker thread send an empty message to a handler created in
 * onCreate on the service's thread, which calls SportAlarmManager.start. Several start calls each
 * queue their own message, so start() can run more than once.
 */
package com.evrovik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.evrovik.EvroVikApplication;
import com.evrovik.dailysport.SportAlarmManager;

public class SportAlarmService extends Service {
	public static String ACTION_REMIND_SERVICE = "com.evrovik.service.ACTION_SPORT_MEASURE_SERVICE";
	private Handler handler = new Handler();

	public static void start(final Context mContext) {

		Intent serviceIntent = new Intent(mContext, SportAlarmService.class);
		serviceIntent.setAction(ACTION_REMIND_SERVICE);
		mContext.startService(serviceIntent);

	}

	public static void stop(final Context mContext) {

		Intent serviceIntent = new Intent(mContext, SportAlarmService.class);
		serviceIntent.setAction(ACTION_REMIND_SERVICE);
		mContext.stopService(serviceIntent);

	}

	@Override
	public void onCreate() {

		// Replaces the field's initial Handler, so messages sent after onCreate reach this
		// override.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				SportAlarmManager am = SportAlarmManager.getInstance(EvroVikApplication.getContext());
				am.start();

			}

		};

		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		new Thread() {
			@Override
			public void run() {

				Message msg = handler.obtainMessage();
				handler.sendMessage(msg);

			}
		}.start();

		return START_STICKY;
	}

	@Override
	public void onDestroy() {

		// Drops messages still queued, so SportAlarmManager.start does not run after the service
		// is stopped.
		handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

}
