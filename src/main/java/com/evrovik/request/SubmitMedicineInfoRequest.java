/*
 * Submits a user's medicine declaration, made up of a name and a description, and reports the
 * result only as a toast. No event is posted, so callers learn nothing beyond what the user sees.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.util.DialogUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 申报药物的方法
 * 
 */
public class SubmitMedicineInfoRequest extends BaseRequest {
	private String medicinename;
	private String medicinedesc;

	public SubmitMedicineInfoRequest(Context mContext, String medicineName,
			String medicineNote) {
		super(mContext);
		this.medicinename = medicineName;
		this.medicinedesc = medicineNote;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		JSONObject jo = JSONObject.parseObject(responseString);
		// The success text is shown when the body does not parse to an object or when its code is
		// 0; any other code shows the failure text, as does onFailure.
		DialogUtil.showToast(mContext, jo == null || jo.getIntValue("code") == 0 ? "申报成功" : "申报失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		DialogUtil.showToast(mContext, "申报失败");
	}

	public void cancel() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();
		// usercode is sent empty and medicinetype is fixed at 1 for every declaration made through
		// this class; only the name and description vary.
		params.put("usercode", "");
		params.put("medicinetype", "1");
		params.put("medicinename", this.medicinename);
		params.put("medicinedesc", this.medicinedesc);
		httpClient.post(getUrl("main_me_newmedicine_demand_url"), params, this);

	}

}
