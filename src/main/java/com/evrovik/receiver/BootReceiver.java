/*
 * On any broadcast delivered here, starts RemindAlarmService through an explicit class intent
 * whose action is RemindAlarmService.ACTION_REMIND_SERVICE; the incoming intent's own action is
 * not checked.
 */
package com.evrovik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovik.service.RemindAlarmService;

/**
 * 开机操作,开启定义提醒
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) { 
    	Intent startSrv = new Intent(context,RemindAlarmService.class);
    	startSrv.setAction(RemindAlarmService.ACTION_REMIND_SERVICE);
    	context.startService(startSrv);
    }

}
