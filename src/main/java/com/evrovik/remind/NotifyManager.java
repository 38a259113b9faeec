/*
 * Posts reminder notifications through the system NotificationManager from one shared instance.
 * notifies builds the notification with a channel on API 26+, the builder on API 16+ and legacy
 * fields below that, always with lights, sound and vibration. It attaches a tap intent
 * broadcasting NotifyReceiver.ACTION_NOTIFY inside this package, posts it under the given tag and
 * id, and then releases the wake lock that PowerUtil.WakeLock returns.
 */
package com.evrovik.remind;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;

import com.evrovik.R;
import com.evrovik.receiver.NotifyReceiver;
import com.evrovik.util.PowerUtil;

public class NotifyManager {
	private static NotifyManager notifyManager;
	private Context mContext;
	public static String TAG_NOTIFY_REMIND = "TAG_NOTIFY_REMIND";
	public static int ID_NOTIFY_REMIND_ID = 1;
	private final NotificationManager notificationManager;

	/**
	 * The instance is created on the first call and keeps the Context from that call; Contexts
	 * passed later are ignored.
	 */
	public static NotifyManager getInstance(Context context) {
		if (notifyManager == null) {
			notifyManager = new NotifyManager(context);
		}
		return notifyManager;
	}

	private NotifyManager(Context context) {
		this.mContext = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 发送通知
	 * 
	 * @param title
	 * @param content
	 * @param notifyTag
	 * @param notifyId
	 */
	@SuppressLint("NewApi")
	public void notifies(String title, String content, String notifyTag,
			int notifyId) { 
		Intent intent = new Intent(NotifyReceiver.ACTION_NOTIFY).setPackage(mContext.getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, refreshed on each post; FLAG_IMMUTABLE is required for PendingIntents
		// from Android 12.
		PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification;
		if (Build.VERSION.SDK_INT >= 16) {
			Notification.Builder builder = new Notification.Builder(mContext);
			if (Build.VERSION.SDK_INT >= 26) { // since API 26 a notification shows only on a channel
				// The channel id is the notifyTag, so each distinct tag registers its own
				// high-importance channel named "提醒".
				notificationManager.createNotificationChannel(new NotificationChannel(notifyTag, "提醒", NotificationManager.IMPORTANCE_HIGH));
				builder.setChannelId(notifyTag);
			}
			builder.setLargeIcon(getLargeIcon());
			builder.setSmallIcon(R.drawable.ic_launcher);
			// Lights, sound and vibration are combined as bit flags, the same set used by the
			// legacy path below.
			int defaults = Notification.DEFAULT_LIGHTS;
			defaults = defaults | Notification.DEFAULT_SOUND;
			defaults = defaults | Notification.DEFAULT_VIBRATE;
			builder.setDefaults(defaults);
			builder.setAutoCancel(true);
			builder.setWhen(System.currentTimeMillis());
			builder.setTicker(title);
			builder.setContentIntent(contentIntent);
			builder.setContentText(content);
			builder.setContentTitle(title);
			notification = builder.build();
		} else {
			notification = new Notification();
			notification.largeIcon = getLargeIcon();
			notification.icon = R.drawable.ic_launcher;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.when = System.currentTimeMillis();
			notification.tickerText = title;
			notification.setLatestEventInfo(mContext, title, content,
					contentIntent);
		}
		// Posting again with the same tag and id replaces the earlier notification instead of
		// adding one.
		notificationManager.notify(notifyTag, notifyId, notification);
		PowerManager.WakeLock wakeLock=PowerUtil.WakeLock(mContext);
		wakeLock.release();//取消
	}
	/**
	 * 获取大图标
	 * 
	 * @return
	 */
	public Bitmap getLargeIcon() {
		Drawable d = mContext.getResources().getDrawable(R.drawable.ic_launcher);
		// The cast requires ic_launcher to resolve to a bitmap drawable; any other drawable type
		// throws ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) d;
		return bd.getBitmap();
	}

}
