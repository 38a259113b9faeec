/*
 * Uploads one device usage record (monitor code, device code, use time, use count and medicine
 * name) and posts a SyncDeviceInfoModel with the server's reply on EventBus. onSuccess copies
 * time, surpluscount and monthusecount from data when they are present, and marks success only for
 * code 0. onFailure posts a model with isSuccess false. onCancel first runs the base handling,
 * then cancels the client's requests for mContext, the context doRequest tags its post with.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.SyncDeviceInfoModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 同步服药信息
 * 
 */
public class SyncDeviceInfoRequest extends BaseRequest {

	/**
	 * Caller-supplied values; doRequest copies five of its entries into the outgoing parameters
	 * under the same names.
	 */
	private HashMap<String, Object> params;

	public SyncDeviceInfoRequest(Context mContext, HashMap<String, Object> params) {
		super(mContext);
		this.params = params;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		SyncDeviceInfoModel model = new SyncDeviceInfoModel();
		JSONObject jo = JSON.parseObject(responseString);
		model.code = jo.getIntValue("code");
		model.msg = jo.getString("msg");
		JSONObject dataJson = jo.getJSONObject("data");
		// Each field is set only when its key exists, so an absent key leaves the model's own
		// default instead of fastjson's null or 0.
		if (dataJson != null) {
			if (dataJson.containsKey("time")) {
				model.setTime(dataJson.getString("time"));
			}
			if (dataJson.containsKey("surpluscount")) {
				model.setSurpluscount(dataJson.getIntValue("surpluscount"));
			}
			if (dataJson.containsKey("monthusecount")) {
				model.setMonthusecount(dataJson.getIntValue("monthusecount"));
			}
		}
		// A non-zero code leaves isSuccess at the model's initial value.
		if (model.code == 0) {
			model.isSuccess = true;
		}
		EventBus.getDefault().post(model);

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		SyncDeviceInfoModel model = new SyncDeviceInfoModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	@Override
	public void onCancel() {
		super.onCancel();
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();
		params.put("monitorcode", this.params.get("monitorcode"));
		params.put("devicecode", this.params.get("devicecode"));
		params.put("usetime", this.params.get("usetime"));
		params.put("usecount", this.params.get("usecount"));
		params.put("medicinename", this.params.get("medicinename"));
		// Passing mContext tags the request, so cancelRequests(mContext, true) in onCancel matches
		// it.
		httpClient.post(mContext, getUrl("syncDeviceInfo"), params, this);
	}

}
