/*
 * Deletes a video: doRequest posts the caller's "videoid" with the current user id to the
 * "del_video_url" endpoint, showing a progress dialog that the response handlers dismiss. Results
 * reach listeners through EventBus rather than a return value: a reply with code 0 is posted as a
 * DelVideoModel after 100 ms, and a text failure posts a DelDoctorModel with code 1 after 500 ms,
 * along with a toast.
 */
package com.evrovik.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.mode.DelDoctorModel;
import com.evrovik.mode.DelVideoModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 删除视频
 * 
 */
public class VideoDelRequest extends BaseRequest {

	private HashMap<String, Object> params;
	private ProgressDialog dialog;

	public VideoDelRequest(Context mContext, HashMap<String, Object> params) {
		super(mContext);
		this.params = params;
		dialog = ProgressDialog.createDialog(mContext);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// The failure path ignores the body and reports a fixed network-error message with code 1,
		// so the branch below always runs.
		DelDoctorModel model = new DelDoctorModel();
		new String(responseString == null ? "" : responseString);
		model.isSuccess = false;
		model.code = 1;
		model.msg = "网络异常，请重试";
		DialogUtil.showToast(mContext, model.msg);
		if (model.code == 1) {
			// new Handler() binds to the calling thread's looper, so the delayed post runs on that
			// thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					EventBus.getDefault().post(model);
				}
			}, 500);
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
		DelVideoModel model = new DelVideoModel();
		model.isSuccess = true;
		model.code = jo.getIntValue("code");
		model.msg = jo.getString("msg");
		// Only code 0 is published; for any other code this method just dismisses the dialog and
		// posts nothing.
		if (model.code == 0) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					EventBus.getDefault().post(model);
				}
			}, 100);
		}

	}

	@Override
	protected void onPreRequest() {
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		DelVideoModel delVideoModel = new DelVideoModel();
		// The body is decoded with the platform default charset before being parsed.
		String ret = responseBody == null ? null : new String(responseBody);
		JSONObject jo = Util.parseJsonObject(ret);
		if (jo != null) {
			delVideoModel.code = jo.getIntValue("code");
			delVideoModel.msg = jo.getString("msg");
		}
	}

	@Override
	protected void doRequest() {
		dialog.show();
		RequestParams params = getRequestParams();
		params.put("videoid", this.params.get("videoid"));
		params.put("userId", User.getUid());
		httpClient.post(getUrl("del_video_url"), params, this);

	}

}
