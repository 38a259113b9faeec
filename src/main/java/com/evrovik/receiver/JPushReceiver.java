/*
 * Handles JPush broadcasts in two phases. When a notification arrives, receivingNotification reads
 * the notitype from the JSON extras and either broadcasts an in-app refresh or shows a toast
 * through handler. When the user opens a notification, onReceive reads the same notitype and
 * starts the matching screen, falling back to a message detail screen for any other type.
 * Registration and custom-message broadcasts are only logged.
 */
package com.evrovik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.R;
import com.evrovik.activity.MedicationMonitorActivity;
import com.evrovik.activity.MyAskAnswerDetailActivity;
import com.evrovik.activity.MyDoctorDetialActivity;
import com.evrovik.activity.MyMsgDetailActivity;
import com.evrovik.activity.RecordDiseaseActivity;
import com.evrovik.activity.YiMiaoRemindActivity;
import com.evrovik.dao.MyDoctor;
import com.evrovik.dao.MyMessage;
import com.evrovik.request.CircleAskAnswerReplyRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.umeng.socialize.utils.Log;

/**
 * JPush推送接收器,按notitype分发:1为问答;2为疫苗提醒;3为医生建议;5为疾病记录;6为用药监测
 */
public class JPushReceiver extends BroadcastReceiver {

	private CircleAskAnswerReplyRequest circleAskAnswerReplyRequest;
	private String TAG = JPushReceiver.class.getName();
	/**
	 * Context of the latest onReceive call, kept so handler can still read string resources when
	 * its delayed message runs.
	 */
	private Context mContext;

	private final String RECEIVD_QA = "1";
	private final String RECEIVD_VACCINE = "2";
	private final String RECEIVD_DOCTOR_ADVANCE = "3";
	private final String RECEIVD_DRUG = "5";
	private final String RECEIVD_SYNC = "6";

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Bundle bundle = intent.getExtras();
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.i(TAG, "onReceive - " + intent.getAction() + ", extras: " + extra);
		// Only the notification-received and notification-opened actions do any work; the other
		// actions just log.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.i(TAG, "JPush用户注册成功");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.i(TAG, "接受到推送下来的自定义消息");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.i(TAG, "接受到推送下来的通知");
			String additionalData = bundle
					.getString(JPushInterface.EXTRA_EXTRA);
			Log.i(TAG, "附加参数:" + additionalData);
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			Log.i(TAG, "ID:" + msgId);
			receivingNotification(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
		 
			Log.i(TAG, "用户点击打开了通知");
			String responString = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// A null parse result ends handling without opening any screen.
			JSONObject jo = JSONObject.parseObject(responString);
			if (jo == null) {
				return;
			}
			// Stays null when the payload has no notitype key, which sends it to the generic
			// message branch at the end.
			String notiTypeString = null;
			if (jo.containsKey("notitype")) {
				notiTypeString = jo.getString("notitype");
			} 
			if("2".equals(notiTypeString)){//接种提醒
				// FLAG_ACTIVITY_NEW_TASK is needed on every start here because Android requires it
				// when an activity is launched from a non-activity context such as a receiver.
				Intent i = new Intent();
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setClass(context,YiMiaoRemindActivity.class);
				context.startActivity(i);
				return;
			}
			if("1".equals(notiTypeString)){
				// Year defaults to 0 when absent; a present value must be a numeric string, or
				// parseInt throws NumberFormatException.
				int year = 0;
				if (jo.containsKey("year")) {
					year = Integer.parseInt(jo.getString("year")); 
				}
				//问答回复,进详情
				long notiid = jo.getInteger("notiid");
				Intent i = new Intent();
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setClass(context,
						MyAskAnswerDetailActivity.class);
				i.putExtra("year", year);
				i.putExtra("notiid", notiid);
				context.startActivity(i);
				return;
			}
			if("3".equals(notiTypeString)){
				// Builds the doctor entry from payload fields and passes the whole object as the
				// "item" extra.
				MyDoctor ma = new MyDoctor();
				ma.setFaceImageurl(jo.getString("faceImageurl"));
				ma.setDoctoruserid(jo.getString("doctoruserid"));
				ma.setDoctorname(jo.getString("doctorname"));
				ma.setPosition(jo.getString("position"));
				ma.setUnit(jo.getString("unit"));
				ma.setDepartment(jo.getString("department"));
				ma.setExpert(jo.getString("expert"));
				// Connection state 2 and haveadvice 1 are fixed here, whatever the payload says.
				ma.setConnectstate(2);
				ma.setHaveadvice(1);
				ma.setUnit(jo.getString("unit"));
				Intent t = new Intent(mContext,
						MyDoctorDetialActivity.class);
				t.putExtra("item", ma);
				t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(t);
				return;
			}
			// Types 5 and 6 open their screens with no extras.
			if("5".equals(notiTypeString)){
				Intent t = new Intent(mContext,
						RecordDiseaseActivity.class);
				t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(t);
				return;
			}
			if("6".equals(notiTypeString)){
				Intent t = new Intent(mContext,
						MedicationMonitorActivity.class);
				t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(t);
				return;
			}
			//其他通知,都是普通通知,进入消息详情
			MyMessage message = new MyMessage();
			// Any other notitype, including a missing one, arrives here.
			message.setCmsid(jo.getLong("messageId"));
			// With a sender present only the sender is copied and url and year are ignored;
			// otherwise year is stored as createTime with a "_" suffix, so year 3 becomes "3_".
			if (jo.containsKey("sender")) {
				message.setSender(jo.getString("sender")); 
			}else{
				if (jo.containsKey("url")) {
					String url = jo.getString("url");   
					message.setContentUrl(url); 
				} 
				if (jo.containsKey("year")) {
					int year = jo.getInteger("year"); 
					message.setCreateTime(year+"_"); 
				} 
			}    
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(context,
					MyMsgDetailActivity.class);
			i.putExtra("myMessage", message);
			context.startActivity(i);  
		} else {
			Log.i(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Shows the vaccine reminder toast titled by the vaccine_remind string, with the alert text
	 * from msg.obj or an empty text when it is null.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgContent ="";
			if(msg.obj!=null){
			   msgContent = (String)msg.obj;	
			}
			DialogUtil.showToastByLayout(
					mContext.getString(R.string.vaccine_remind), msgContent);
		}
	};


	/**
	 * Called for every received notification. Type "1" broadcasts a reply refresh, type "2" shows
	 * an in-app toast only while the app is in the foreground, and everything else, including "2"
	 * in the background, broadcasts "com.evrovik.receivenotification".
	 */
	public void receivingNotification(Context context, Bundle bundle) {
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		Log.i(TAG, "title" + title);
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		Log.i(TAG, "message : " + message);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.i(TAG, "extras : " + extras);
		String responString = bundle.getString(JPushInterface.EXTRA_EXTRA);
		JSONObject jo = JSONObject.parseObject(responString);
		// Stays empty when there is no payload or no notitype key, which leads to the generic
		// notification broadcast.
		String recType ="";
		if (jo != null && jo.containsKey("notitype")) {
			recType = jo.getString("notitype");
		}
		if("1".equals(recType)){ 
			//问答回复,发送刷新广播
			Intent intent = new Intent("com.evrovik.receivereply");
			context.sendBroadcast(intent);
		}else if("2".equals(recType)&&Util.UApk.isRunningForeground(context)){ 
			//疫苗提醒,应用在前台时弹出提示
			Message msg = handler.obtainMessage();
			// The alert text travels as msg.obj and is shown by handler after a 200 ms delay
			// rather than inline.
			msg.obj = message;  
			handler.sendMessageDelayed(msg, 200);
		}else{ 
			Intent intent = new Intent("com.evrovik.receivenotification");
			context.sendBroadcast(intent);
		}
	}

}
