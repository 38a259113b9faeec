/*
 * Records and uploads step counts. Each start command queues a message; the handler takes a
 * partial wake lock and snapshots the current time. It saves the steps the application has counted
 * since the last save as a SportMeasure row, then resets the application's counters. If SubmitTime
 * allows submission for the current hour, it totals the day's rows and posts them to the server
 * when a user is logged in. The wake lock is released on every path: the early exits, the skipped
 * hour, or the HTTP callbacks. Last, the local table is cleared at most once in each window where
 * SubmitTime permits clearing.
 */
package com.evrovik.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.evrovik.EvroVikApplication;
import com.evrovik.auth.Auth;
import com.evrovik.dailysport.SportPreference;
import com.evrovik.dao.SportMeasure;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.SportMeasureService;
import com.evrovik.request.RequestUris;
import com.evrovik.step.SubmitTime;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class SportCalculateService extends Service {
	private static String tag = SportCalculateService.class.getName();
	public static String ACTION_SPORT_CALCULATE_SERVICE = "com.evrovik.service.ACTION_SPORT_CALCULATE_SERVICE";
	private Handler handler = new Handler();
	private Context mContext;
	private RequestUris requestUris;
	private AsyncHttpClient httpClient;
	private Auth auth;
	private SportMeasureService sportMeasureService;
	private PowerManager.WakeLock wakeLock;
	private SportPreference preference;

	/**
	 * Snapshot of the current date, date-time, time and hour.
	 */
	static class CurrDateTime {
		public String date;
		public String dateTime;
		public String time;
		public int hour;

		public static CurrDateTime getInstance() {
			CurrDateTime ct = new CurrDateTime();
			Date d = new Date();
			ct.date = Util.DATE_ONLY_FORMAT.format(d);
			ct.dateTime = Util.DATE_FORMAT.format(d);
			ct.time = Util.DATE_TIME.format(d);
			// Takes the text before the first colon as the hour, so a time text of "09:30" gives
			// 9.
			ct.hour = Integer.parseInt(ct.time.split(":")[0]);
			Log.i(tag, "date: " + ct.date + ",dateTime: " + ct.dateTime + ",time: " + ct.time + ",hour: " + ct.hour);
			return ct;

		}

	}

	/**
	 * Daily totals handed from getCalculateTotal to submitRequest; all fields stay zero when there
	 * are no rows, and submitRequest then sends nothing.
	 */
	class CalculateTotal {
		public float kilometers;
		public int steps;
		public long activeTimeLength;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate() {
		super.onCreate();

		mContext = this.getApplication();
		auth = new Auth(this);
		preference = new SportPreference(mContext);
		httpClient = EvroVikApplication.getHttpClient();
		requestUris = RequestUris.getInstance();
		sportMeasureService = DBHelper.getInstance().getDAOService(SportMeasureService.class);

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// acquireWakeLock replaces the field, so a lock still held from the previous run
				// is released first.
				if (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}
				acquireWakeLock();

				CurrDateTime cdt = CurrDateTime.getInstance();
				// Saves before totalling, so the interval just ended is part of the submitted
				// sums.
				saveStepsToDb(cdt);

				if (SubmitTime.canSubmit(cdt.hour)) {
					CalculateTotal ct = getCalculateTotal(cdt.date);
					submitRequest(ct);
				} else {
					// This hour is not a submission hour, so the lock is released here; on the
					// other branch submitRequest or its HTTP callbacks release it.
					wakeLock.release();
				}

				// The totals are already copied into the request parameters, so clearing the table
				// now does not change what is sent.
				boolean f = SubmitTime.canClearDbData(cdt.hour);
				clearExpireDatas(f);

			}

		};

	}

	private void saveStepsToDb(CurrDateTime cdt) {

		int steps = getCountSteps();
		float kilometers = getCountKilometers();

		Log.i(tag, "记步[" + steps + "," + kilometers + "]");
		// With zero steps no row is written and the application counters are not reset.
		if (steps > 0 ) {
			SportMeasure m = new SportMeasure();
			m.setDatetime(cdt.dateTime);
			m.setStepdate(cdt.date);
			m.setStephour(cdt.hour);
			m.setSteptime(cdt.time);
			m.setKilometer(kilometers);
			m.setSteps(steps);

			// The counters are reset after the write, so the next run stores only the steps taken
			// since this save.
			sportMeasureService.inertOrReplace(m);
			((EvroVikApplication) mContext).resetStepsAndKilometers();
			Log.i(tag, "保存本地记步数据...");
		}

	}

	private int getCountSteps() {
		return ((EvroVikApplication) mContext).getSyncSteps();
	}

	private float getCountKilometers() {
		return ((EvroVikApplication) mContext).getSyncKilometers();
	}

	private void clearExpireDatas(boolean isCan) {

		// The preference flag limits deletion to once per permitted window. The first run inside
		// the window sets the flag and deletes; later runs there skip. The first run outside the
		// window resets the flag, so the next window deletes again.
		if (isCan) {

			Log.i(tag, "Can Clear local data...........");

			boolean isClear = preference.isClearStepDatabase();
			if (!isClear) {
				Log.i(tag, "Start clear local database data..");
				preference.setClearStepDatabase(true);
				sportMeasureService.deleteAll();
			} else {
				Log.i(tag, "In this time already clear local database step data.");
			}

		} else {
			preference.setClearStepDatabase(false);
		}

		Log.i(tag, "Clear local data.....end......");

	}

	/**
	 * 1. Active time length: the latest record's time minus the earliest
	 *       record's time of the date
	 * 2. Sum of the date's steps 3. Sum of the date's distance
	 * */
	private CalculateTotal getCalculateTotal(String date) {

		CalculateTotal t = new CalculateTotal();
		List<SportMeasure> list = sportMeasureService.getSportMeasures(date);
		// A null list leaves every total at zero.
		if (list != null) {
			int totalStep = 0;
			float kilometers = 0f;
			for (SportMeasure m : list) {
				totalStep += m.getSteps();
				kilometers += m.getKilometer();
			}

			// Rounds to at most two decimals with US symbols so parseFloat can read the '.'; for
			// example 3.14159 becomes "3.14" and 2.0 becomes "2".
			DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
			String mDistanceValue = df.format(kilometers);
			kilometers = Float.parseFloat(mDistanceValue);

			t.steps = totalStep;
			t.kilometers = kilometers;
			t.activeTimeLength = getDailyActiveTimeLength(date);

		}

		return t;
	

	}

	private long getDailyActiveTimeLength(String date) {

		long dailyActivity = 0l;

		SportMeasure s1 = sportMeasureService.getMaxTime(date);
		SportMeasure s2 = sportMeasureService.getMinTime(date);
		// Gives active length in seconds as the latest row's time minus the earliest: rows at
		// 08:00 and 10:30 give 9000. If a parse fails, that side stays at the current time.
		if (s1 != null && s2 != null) {
			Calendar cal1 = Calendar.getInstance();
			try {
				cal1.setTime(Util.DATE_FORMAT.parse(s1.getDatetime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar cal2 = Calendar.getInstance();
			try {
				cal2.setTime(Util.DATE_FORMAT.parse(s2.getDatetime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			dailyActivity = (cal1.getTimeInMillis() - cal2.getTimeInMillis()) / 1000;
			Log.i(tag, "DailyActive time length: " + dailyActivity);
		}

		return dailyActivity;
	}

	/**
	 * Both outcomes release the lock taken in handleMessage, because the post returns before the
	 * response arrives.
	 */
	private TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Log.i(tag, "提交计步数据到服务器...失败..");
			wakeLock.release();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {

			Log.i(tag, "提交计步数据到服务器...成功..");
			wakeLock.release();
		}

	};

	private void submitRequest(CalculateTotal ct) {

		// With nothing to submit the lock is released at once.
		if (ct.steps <= 0) {
			wakeLock.release();
			return;
		}

		if (!auth.isLogined()) {
			Log.i(tag, "没有登录用户，无法提交计步数据");
			wakeLock.release();
		} else {

			Log.i(tag, "提交计步数据到服务器...ct.activeTimeLength:" + ct.activeTimeLength + ",ct.kilometers: " + ct.kilometers + ",ct.steps: " + ct.steps);
			PUtil pUtil = PUtil.getInstance(EvroVikApplication.getContext());
			RequestParams params = new RequestParams();
			// The user id comes from PUtil; it is null when none is stored.
			params.put("userId", pUtil.getString("userId", null));
			params.put("dailiyActive", ct.activeTimeLength);
			params.put("kilometer", Float.valueOf(ct.kilometers));
			params.put("steps", ct.steps);

			httpClient.post("http://app.example:9010/api" + requestUris.getUri("main_dailysport_submit_url"), params, textHttpResponseHandler);
		}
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
				Bundle b = new Bundle();
				b.putFloat("tt", 0f);
				msg.setData(b);
				handler.sendMessage(msg);

			}
		}.start();

		return START_STICKY;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Releases a lock still held if the service stops mid-run, and cancels outstanding
		// requests with interruption allowed.
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		if (httpClient != null) {
			httpClient.cancelRequests(EvroVikApplication.getContext(), true);
		}
	}

	/**
	 * Each call replaces the field, so callers release any held lock beforehand, as handleMessage
	 * does.
	 */
	private void acquireWakeLock() {

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
		wakeLock.acquire();

	}

}
