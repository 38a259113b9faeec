// Stand-in for the JPush SDK's JPushInterface (not served): no push server; keeps the push switch and alias.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * The intent actions and extras a push receiver reads; nothing here sends them. The stopped
 * state survives restarts in SharedPreferences.
 */
public class JPushInterface {

	private static final String P = "cn.jpush.android.api.";
	public static final String ACTION_REGISTRATION_ID = P + "REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = P + "MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = P + "NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = P + "NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = P + "EXTRA";
	public static final String EXTRA_MSG_ID = P + "MSG_ID";
	public static final String EXTRA_TITLE = P + "TITLE";
	public static final String EXTRA_ALERT = P + "ALERT";

	/**
	 * Only the stopped flag and the alias are kept; this stub has no push server, so nothing is
	 * ever received whatever the flag says.
	 */
	private static final String PREFS = "jpush_stand_in", STOPPED = "stopped";

	/**
	 * Always succeeds: keeps the alias (the address pushes would go to) in the prefs under "alias"
	 * and reports code 0 to the callback (if any) on the main thread.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		// Always reports code 0, unlike the JPush SDK, which registers the alias with its server
		// and can report an error code.
		context.getSharedPreferences(PREFS, 0).edit().putString("alias", alias).apply();
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	public static void stopPush(Context context) {
		setStopped(context, true);
	}

	public static void resumePush(Context context) {
		setStopped(context, false);
	}

	public static boolean isPushStopped(Context context) {
		return context.getSharedPreferences(PREFS, 0).getBoolean(STOPPED, false);
	}

	private static void setStopped(Context context, boolean stopped) {
		context.getSharedPreferences(PREFS, 0).edit().putBoolean(STOPPED, stopped).apply();
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
