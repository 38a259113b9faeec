/*
 * Submits morning and night PEF readings, a mood value and a symptom record. onPreRequest shows a
 * dialog and both callbacks dismiss it. Success only toasts the server's msg and posts no event.
 * Failure is silent apart from the dismiss.
 */
package com.evrovik.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.DailyReportModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 
 * <b>Description:</b> 记录病情提交PEF<br/>
 * 
 */
public class RecordSubmitPefRequest extends BaseRequest {

	private String morning;
	private String night;

	/**
	 * Holds the mood value; doRequest sends it under "mood".
	 */
	private String mode;
	private String symptomrecord;

	private ProgressDialog dialog;

	public RecordSubmitPefRequest(Context context, String morning,
			String night, String mode, String symptomrecord) {
		super(context);
		this.morning = morning;
		this.night = night;
		this.symptomrecord = symptomrecord;
		dialog = ProgressDialog.createDialog(context);
		this.mode = mode;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (dialog != null) {
			dialog.dismiss();
		}
		JSONObject jo = JSONObject.parseObject(responseString);
		DailyReportModel drm = new DailyReportModel();
		drm.code = jo.getIntValue("code");
		drm.msg = jo.getString("msg");
		DialogUtil.showToast(mContext, drm.msg);
	}

	@Override
	protected void onPreRequest() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void cancel() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	protected void doRequest() {
		RequestParams rp = getRequestParams();
		// TextUtils.isEmpty is true for null and "", so such readings are left out of the post.
		// For example, morning "" with night "350" sends only night.
		if (!TextUtils.isEmpty(morning)) {
			rp.put("morning", morning);
		}
		if (!TextUtils.isEmpty(night)) {
			rp.put("night", night);
		}

		if (!TextUtils.isEmpty(mode)) {
			rp.put("mood", mode);
		}

		// Always sent, even when null or empty.
		rp.put("symptomrecord", symptomrecord);

		httpClient.post(getUrl("main_record_disease_submit_url"), rp, this);
	}

}
