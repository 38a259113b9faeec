/*
 * Defines ACTION_NOTIFY, the broadcast NotifyManager attaches to its notifications as the tap
 * intent, and receives that broadcast.
 */
package com.evrovik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 通知点击广播接收器
 */
public class NotifyReceiver extends BroadcastReceiver {
	public static final String ACTION_NOTIFY = "com.evrovik.receiver.ACTION_NOTIFY";

	@Override
	public void onReceive(Context context, Intent intent) { 
	   
	}

}
