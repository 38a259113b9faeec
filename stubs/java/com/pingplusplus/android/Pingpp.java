// Stand-in for the Ping++ payment SDK's Pingpp (not served): no payment channel, so nothing is paid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * createPayment answers the activity through onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK,
 * data) with the extras "pay_result", "error_msg" and "extra_msg". Without a payment channel the
 * result is "fail".
 */
public class Pingpp {

	public static final int REQUEST_CODE_PAYMENT = 0x7079;

	private static String nextResult;

	/**
	 * For tests only: the next payment answers with this pay_result (e.g. "success").
	 */
	public static void setNextResult(String payResult) {
		nextResult = payResult;
	}

	public static void createPayment(final Activity activity, String charge) {
		if (PingppLog.DEBUG) {
			Log.d("Pingpp", "charge " + charge);
		}
		final String result = nextResult != null ? nextResult : "fail";
		nextResult = null;
		final Intent data = new Intent().putExtra("pay_result", result)
				.putExtra("error_msg", "fail".equals(result) ? "no payment channel" : null)
				.putExtra("extra_msg", (String) null);
		// The real SDK starts its own payment screen, and that screen's result reaches
		// onActivityResult; here no screen opens, and onActivityResult is invoked by reflection on
		// a later turn of the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult",
							int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
				}
			}
		});
	}
}
