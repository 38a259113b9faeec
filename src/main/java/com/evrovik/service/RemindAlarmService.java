/*
 * Each start command makes a short-lived thread send one empty message to a handler built in
 * onCreate, and that handler calls start() on the RemindManager for the application context. The
 * service offers no binding and returns START_STICKY, so the system may recreate it after killing
 * it.
 */
package com.evrovik.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.evrovik.EvroVikApplication;
import com.evrovik.remind.RemindManager;

public class RemindAlarmService extends Service {
	public static String ACTION_REMIND_SERVICE = "com.evrovik.service.ACTION_REMIND_SERVICE";
	private Handler handler = new Handler();

	@Override
	@SuppressLint({ "HandlerLeak" })
	public void onCreate() {

		// The no-argument Handler binds to the looper of the thread running onCreate, so
		// RemindManager.start runs there even though the message comes from a background thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				RemindManager rm = RemindManager.getInstance(EvroVikApplication.getContext());
				rm.start();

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

		super.onDestroy();
	}

}
