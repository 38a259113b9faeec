/*
 * Submits an asthma attack record built from the caller's map plus the current user id.
 * onPreRequest shows a dialog and both callbacks dismiss it. On success the server's msg is always
 * toasted. Only when code is 0 is a RecordAttackModel with isRefresh true posted on the EventBus,
 * 1200 ms later. Failure only dismisses the dialog and posts no event.
 */
package com.evrovik.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.mode.RecordAttackModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;

public class RecordSubmitAttackRequest extends BaseRequest {

	private HashMap<String, Object> params;

	private ProgressDialog dialog;

	public RecordSubmitAttackRequest(Context context,
			HashMap<String, Object> params) {
		super(context);
		this.params = params;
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
		// Declared final so the delayed Runnable can capture it.
		final RecordAttackModel model = new RecordAttackModel();
		model.isRefresh = true;
		model.code = jo.getIntValue("code");
		model.msg = jo.getString("msg");
		// The toast shows for every code, including rejections.
		DialogUtil.showToast(mContext, model.msg);
		if (model.code == 0) {
			// The Handler uses the looper of the callback's thread; subscribers receive the model
			// 1200 ms after the toast.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					EventBus.getDefault().post(model);
				}
			}, 1200);
		}

	}

	public void cancel() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	protected void onPreRequest() {
		if (dialog != null) {
			dialog.show();
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void doRequest() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		String userid = User.getUid();

		RequestParams rp = getRequestParams();
		rp.put("usercode", userid);
		// The caller must store the creation date under the key "creatdate"; it is sent as
		// "createdate".
		rp.put("createdate", params.get("creatdate"));
		rp.put("attackdate", params.get("attackdate"));
		// Map values are forwarded as stored; a key the caller did not set yields null from get.
		rp.put("attackInfoSubString", params.get("attackInfoSubString"));
		rp.put("state", params.get("state"));
		rp.put("inducementname", params.get("inducementname"));
		rp.put("inducementcode", params.get("inducementcode"));
		httpClient.post(getUrl("main_record_attack_post_url"), rp, this);
	}

}
