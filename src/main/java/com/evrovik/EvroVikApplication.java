/*
 * Holds process-wide state: a static context set in onCreate, lazily built HTTP client and
 * database session, and the selected monitor device. Each instance also keeps a stack of open
 * activities and step and distance counters the step job adds to and resets. The static getters
 * use context, so they work only after onCreate has run.
 */
package com.evrovik;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evrovik.auth.User;
import com.evrovik.dao.DaoMaster;
import com.evrovik.dao.DaoSession;
import com.evrovik.mode.MonitorEquipmentData;
import com.evrovik.service.SportAlarmService;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Stack;

/**
 * The application: the shared context, HTTP client, database, the stack of open screens, the
 * chosen monitor device and the step counters waiting to be synced.
 */
public class EvroVikApplication extends Application {

	private static Context context;
	private static AsyncHttpClient httpClient;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private static MonitorEquipmentData monitorEquipmentData;

	private final ActivityManager activityManager = new ActivityManager();
	private int syncSteps;
	private float syncKilometers;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// Cleared so the lazy getters build them anew for this context.
		daoMaster = null;
		daoSession = null;
		httpClient = null;
		// Initialised only once per process, since the loader is a shared singleton.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		// the hourly step job (SportReceiver → SportCalculateService) runs from the first start
		SportAlarmService.start(this);
	}

	public static Context getContext() {
		return context;
	}

	public static int dip2px(float dip) {
		// Adding 0.5 rounds to nearest: 11dp at density 1.5 gives 16.5 + 0.5, so 17px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * One client for the whole app. The JVM's http.proxyHost/http.proxyPort, when set, are handed
	 * to it (they are unset in normal use).
	 */
	public static synchronized AsyncHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
			String host = System.getProperty("http.proxyHost");
			if (host != null && host.length() > 0) {
				// Port defaults to 80; a non-numeric port makes parseInt throw.
				httpClient.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
			}
		}
		return httpClient;
	}

	public static synchronized DaoMaster getDaoMaster() {
		if (daoMaster == null) {
			// Opens or creates the database file evrovik-db through the generated dev helper.
			daoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(context, "evrovik-db", null).getWritableDatabase());
		}
		return daoMaster;
	}

	public static synchronized DaoSession getDaoSession() {
		if (daoSession == null) {
			// The session is built from the shared master, so both use one database.
			daoSession = getDaoMaster().newSession();
		}
		return daoSession;
	}

	public static MonitorEquipmentData getMonitorEquipmentData() {
		return monitorEquipmentData;
	}

	public static void setMonitorEquipmentData(MonitorEquipmentData data) {
		monitorEquipmentData = data;
	}

	public ActivityManager getActivityManager() {
		return activityManager;
	}

	public boolean isCopd() {
		return User.isCopd();
	}

	public int getSyncSteps() {
		return syncSteps;
	}

	public float getSyncKilometers() {
		return syncKilometers;
	}

	/**
	 * Adds counted steps and their distance to the counters the step job saves.
	 */
	public synchronized void addSyncSteps(int steps, float kilometers) {
		// Synchronized so concurrent adds from different threads are not lost.
		syncSteps += steps;
		syncKilometers += kilometers;
	}

	public void resetStepsAndKilometers() {
		syncSteps = 0;
		syncKilometers = 0;
	}

	/**
	 * The open screens, oldest first.
	 */
	public static class ActivityManager {
		/**
		 * Newest activity on top; popActivity removes an activity from any place in the stack.
		 */
		private final Stack<Activity> activities = new Stack<Activity>();

		public void pushActivity(Activity activity) {
			activities.push(activity);
		}

		public void popActivity(Activity activity) {
			activities.remove(activity);
		}

		public void popAllActivity() {
			while (!activities.isEmpty()) {
				// Finishes from the newest down, leaving the stack empty.
				activities.pop().finish();
			}
		}
	}
}
