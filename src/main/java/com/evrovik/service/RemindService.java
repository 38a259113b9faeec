/*
 * Shows a due reminder that arrives as a serialized Remind under the "remind" extra. A worker
 * thread passes it to a handler on the service's thread, and the handler takes a partial wake lock
 * for the duration. The handler first checks the reminder's end date and cancels an expired one
 * through RemindManager. Otherwise it posts a medicine notification, scheduling the next medicine
 * reminder first, or a follow-up visit notification through NotifyManager.
 */
package com.evrovik.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.evrovik.remind.NotifyManager;
import com.evrovik.remind.Remind;
import com.evrovik.remind.RemindManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RemindService extends Service {
	public static String ACTION_REMIND_SERVICE = "com.evrovik.service.remind.ACTION_REMIND_SERVICE";
	private String tag = RemindService.class.getName();
	/**
	 * Parses Remind.endDate as a date only, so the result is midnight of that day.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private Handler handler;
	private Context mContext;
	private RemindManager rm;
	private NotifyManager notifyManager;
	private PowerManager.WakeLock wakeLock;

	
	@Override
	@SuppressLint({ "HandlerLeak" })
	public void onCreate() {
		
		mContext = this.getApplication();
		rm = RemindManager.getInstance(mContext);
		notifyManager = NotifyManager.getInstance(mContext);

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// acquireWakeLock overwrites the field, so any lock still held from an earlier
				// message is released first.
				if (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}
				acquireWakeLock();

				Remind r = (Remind) msg.obj;
				boolean isCancel = isAlarmCancel(r);
				if (!isCancel) {
					if (r.type == Remind.TYPE_USE_MEDICINE) {
						// The next medicine reminder is scheduled before notifying, so the chain
						// continues even if showing the notification fails.
						rm.nextUseMedicineRemind();
						notifyManager.notifies("服药提醒", "请您在" + r.remindTime + "服用" + r.useMedicineSet.getMedicineName() + "药!", NotifyManager.TAG_NOTIFY_REMIND, NotifyManager.ID_NOTIFY_REMIND_ID);
					} else {
						notifyManager.notifies("复诊提醒", "请您在" + r.consultaionSet.getVisitDateTime() + "进行复诊!", NotifyManager.TAG_NOTIFY_REMIND, NotifyManager.ID_NOTIFY_REMIND_ID);
					}
				}
				
				if (wakeLock != null) {
					wakeLock.release();
				}

			}

		};

		super.onCreate();
	}
	
	
	private boolean isAlarmCancel(Remind r) {

		boolean f = false;
		// Compares today's midnight with the end date's midnight. On the end date itself the two
		// are equal and after() is false, so the reminder still fires; from the next day on it is
		// cancelled and no notification is shown.
		if (r.endDate != null) {
			Calendar now = Calendar.getInstance();
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
			
			try {
				Date d = sdf.parse(r.endDate);
				if (now.getTime().after(d)) {
					rm.cancel(r);
					f = true;
				}
			} catch (ParseException e) {
				// An unparsable end date leaves f false, so the reminder is shown rather than
				// cancelled.
				e.printStackTrace();
			}

		}
		return f;

	}
	

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			if (intent != null) {
				final Remind r = (Remind) intent.getSerializableExtra("remind");
				// An intent without a Remind posts nothing and asks not to be restarted.
				if (null == r) {
					return START_NOT_STICKY;
				}
				
				new Thread() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						msg.obj = r;
						handler.sendMessage(msg);
					}
				}.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null intent, which a sticky restart can deliver, falls through to here and posts
		// nothing.
		return START_STICKY;
	}

	
	
	private void acquireWakeLock() {
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen may stay off, so the
		// notification work finishes.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
		wakeLock.acquire();

	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		
	}

}
