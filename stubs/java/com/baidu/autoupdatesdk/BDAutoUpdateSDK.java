// Stand-in for the Baidu auto-update SDK's BDAutoUpdateSDK (not served): there is never an update.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

	/**
	 * No update service is reachable, so the check completes at once with no update to offer.
	 */
	public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
		// The check ends at once, unlike the Baidu SDK, which asks its server.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCheckComplete();
			}
		});
	}
}
