/*
 * Submits one detection result for the current user. doRequest shows a progress dialog and posts
 * the user id, the current time and the score, title, description and check type from the caller's
 * map. The HTTP client then calls onSuccess or onFailure, and each dismisses the dialog only while
 * the Activity behind the context is not finishing. A zero "code" posts a success model on the
 * EventBus and closes that Activity 600 ms later; any other code only toasts the server's "msg".
 * Both callbacks cast the context to Activity, so it must be one.
 */
package com.evrovik.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.mode.RequestSuccessModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;

public class RecordDetectionRequest extends BaseRequest {

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.CHINA);

	/**
	 * Candidate values for "checktype"; doRequest forwards whatever the caller put in the map and
	 * does not check it against these.
	 */
	public static final int CHECK_CAT = 2;
	public static final int CHECK_MMRC = 3;
	public static final int CHECK_COMPREHESIVE = 4;

	private ProgressDialog dialog;

	private HashMap<String, Object> params;

	public RecordDetectionRequest(Context context,
			HashMap<String, Object> parames) {
		super(context);
		this.params = parames;
		dialog = ProgressDialog.createDialog(context);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// Once the Activity is finishing, the dismiss is skipped because its window may already be
		// going away.
		if (dialog != null && !((Activity) mContext).isFinishing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (dialog != null && !((Activity) mContext).isFinishing()) {
			dialog.dismiss();
		}
		RequestSuccessModel model = new RequestSuccessModel();
		JSONObject jo = JSONObject.parseObject(responseString);
		int code = jo.getIntValue("code");
		String msg = jo.getString("msg");
		if (code == 0) {
			model.code = code;
			model.isSuccess = true;
			EventBus.getDefault().post(model);
			// The Handler binds to the looper of the thread running this callback, so the finish
			// runs on that thread 600 ms after the event is posted.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					((Activity) mContext).finish();
				}
			}, 600);

		} else {
			DialogUtil.showToast(mContext, msg);
		}
	}

	public void cancel() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	protected void doRequest() {
		// The dialog is shown inside doRequest here rather than in onPreRequest, so it appears
		// whenever the post is made.
		dialog.show();
		Calendar cal = Calendar.getInstance();
		String uid = User.getUid();
		RequestParams rp = getRequestParams();
		rp.put("usercode", uid);
		// createdate is always the device clock at submit time, never a value from the map.
		rp.put("createdate", sdf.format(cal.getTime()));
		rp.put("score", params.get("score"));
		rp.put("resulttitle", params.get("resulttitle"));
		rp.put("resultdesc", params.get("resultdesc"));
		rp.put("checktype", params.get("checktype"));
		httpClient.post(getUrl("main_record_detectionsubmit_url"), rp, this);
	}

}
