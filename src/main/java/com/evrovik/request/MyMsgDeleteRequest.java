/*
 * Deletes one notice on the server and, when the reply has code 0, posts a MyMsgModel carrying the
 * caller's position on the default EventBus. The dialog is shown directly in doRequest and
 * dismissed in both callbacks. Each parsed reply shows its message as a toast. Failures post
 * nothing.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.MyMsgModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class MyMsgDeleteRequest extends BaseRequest {

	private long infoid;
	private ProgressDialog dialog;
	/**
	 * Not sent to the server; it is only echoed back in the posted model so the subscriber can
	 * match the result to the caller's position.
	 */
	private int position;

	public MyMsgDeleteRequest(Context mContext, long infoid, int position) {

		super(mContext);
		this.infoid = infoid;
		this.position = position;
		dialog = ProgressDialog.createDialog(mContext);

	}

	@Override
	public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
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
		MyMsgModel model = new MyMsgModel();
		// isRefresh is set on every parsed reply, but the model is posted only for code 0.
		model.isRefresh = true;
		model.code = jo.getIntValue("code");
		model.msg = jo.getString("msg");
		DialogUtil.showToast(mContext, model.msg);
		if (model.code == 0) {
			model.position = position;
			EventBus.getDefault().post(model);
		}

	}

	public void cancel() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	protected void doRequest() {
		// Relies on the constructor having created the dialog; unlike the callbacks, this call has
		// no null check.
		dialog.show();
		RequestParams params = getRequestParams();
		params.put("noticeid", infoid);
		params.put("year", 2015);

		httpClient.post(getUrl("main_me_mymsg_delete_url"), params, this);
		System.out.println();
	}
}
