/*
 * Saves a daily COPD record. doRequest copies ten fields from the caller's map into the post.
 * onPreRequest shows a dialog and both callbacks dismiss it. Any success response toasts the
 * server's msg and finishes the Activity, whatever the code. Failure only dismisses the dialog, so
 * the screen stays open. The context must be an Activity.
 */
package com.evrovik.request;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.DailyReportModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

public class RecordSubmitCOPDRequest extends BaseRequest {

	private HashMap<String, Object> hashMap;

	private ProgressDialog dialog;

	public RecordSubmitCOPDRequest(Context context,
			HashMap<String, Object> hashMap) {
		super(context);
		this.hashMap = hashMap;
		dialog = ProgressDialog.createDialog(context);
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
		// The model only holds code and msg for the toast; it is not posted or returned.
		DailyReportModel drm = new DailyReportModel();
		drm.code = jo.getIntValue("code");
		drm.msg = jo.getString("msg");
		// The finish below does not check drm.code, so a response with a nonzero code still closes
		// the screen.
		DialogUtil.showToast(mContext, drm.msg);
		((Activity) mContext).finish();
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
		// Each field is read and sent under the same key name; a key missing from the map yields
		// null.
		rp.put("symptomrecord", hashMap.get("symptomrecord"));
		rp.put("mood", hashMap.get("mood"));
		rp.put("oxygencure", hashMap.get("oxygencure"));
		rp.put("exerciseamount", hashMap.get("exerciseamount"));
		rp.put("exerciseaim", hashMap.get("exerciseaim"));
		rp.put("inhospital", hashMap.get("inhospital"));
		rp.put("heartrate", hashMap.get("heartrate"));
		rp.put("bloodoxygen", hashMap.get("bloodoxygen"));
		rp.put("borgtestresultdes", hashMap.get("borgtestresultdes"));
		rp.put("borgtestresult", hashMap.get("borgtestresult"));
		httpClient.post(getUrl("url_page_savecopd"), rp, this);
	}

}
