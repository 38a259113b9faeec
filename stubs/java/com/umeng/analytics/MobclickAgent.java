// Stand-in for the Umeng analytics SDK's MobclickAgent (not served): page visits are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onResume(Context context) {
		Log.v("MobclickAgent", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.v("MobclickAgent", "pause " + context.getClass().getSimpleName());
	}
}
