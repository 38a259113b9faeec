/*
 * Submits one six-minute test result (step count and distance). On success it shows the server's
 * message as a toast and posts a SixMiniteModel with isRefresh set. A progress dialog created in
 * the constructor is shown in onPreRequest and dismissed in both response callbacks.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.SixMiniteModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 6分钟检测数据提交
 * 
 */
public class SixMiniteSubmitRequest extends BaseRequest {
	private int steps;
	private double kilometer;
	private ProgressDialog dialog;

	public SixMiniteSubmitRequest(Context mContext, int steps, double kilometer) {
		super(mContext);
		this.steps = steps;
		this.kilometer = kilometer;
		dialog = ProgressDialog.createDialog(mContext);
	}

	/**
	 * A failed submit only closes the dialog; no event is posted, so subscribers waiting for a
	 * refresh receive nothing.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (dialog != null) {
			dialog.dismiss();
		}
		JSONObject jo = JSONObject.parseObject(responseString);
		SixMiniteModel model = new SixMiniteModel();
		// isRefresh is set whatever code the server returned, so subscribers must check code to
		// tell an accepted submit from a rejected one.
		model.isRefresh = true;
		model.code = jo.getIntValue("code");
		model.msg = jo.getString("msg");
		DialogUtil.showToast(mContext, model.msg);
		EventBus.getDefault().post(model);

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
		RequestParams params = getRequestParams();
		params.put("steps", steps);
		// Distance is sent under the name kilometer, as the double passed to the constructor.
		params.put("kilometer", kilometer);
		httpClient.post(
				getUrl("main_six_detection_submit_url"), params,
				this);
	}

}
