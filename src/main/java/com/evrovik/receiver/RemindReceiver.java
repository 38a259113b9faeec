/*
 * Relays alarm broadcasts: on ACTION_REMIND it takes the serialized Remind from the "remind" extra
 * and hands it unchanged to RemindService; other actions are ignored.
 */
package com.evrovik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrovik.remind.Remind;
import com.evrovik.service.RemindService;

/**
 * 定时广播器
 */
public class RemindReceiver extends BroadcastReceiver {
	public static final String ACTION_REMIND = "com.evrovik.remind.ACTION_REMIND";
	private String tag = SportReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (ACTION_REMIND.equals(action)) {
			Remind r = (Remind) intent.getSerializableExtra("remind");
			Intent startSrv2 = new Intent(RemindService.ACTION_REMIND_SERVICE);
			// Restricting the action intent to this app's package gives it a target, since Android
			// 5.0 and later reject implicit intents passed to startService.
			startSrv2.setPackage(context.getPackageName());
			startSrv2.putExtra("remind", r);
			context.startService(startSrv2);
			Log.i(tag, "正在运行...RemindReceiver..");
		}
	}

}
