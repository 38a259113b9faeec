// Stand-in for the Baidu analytics SDK's StatService (not served): page visits are only logged.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

	public static void onResume(Context context) {
		// Only logs, unlike the Baidu SDK, which records and uploads visit statistics.
		Log.v("StatService", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.v("StatService", "pause " + context.getClass().getSimpleName());
	}
}
