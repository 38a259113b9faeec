// Stand-in for the NetEase IM UI kit's LogUtil (its SDK is not served).
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {
	/**
	 * Logs a UI event.
	 */
	public static void ui(String msg) {
		Log.i("ui", msg);
	}
}
