/*
 * Asks the server to start the task whose taskid comes from the caller's parameter map, and posts
 * a StartProjectSuccessModel with the outcome on EventBus. onSuccess sets isSuccess to true only
 * when the response code is 0. onFailure posts isSuccess false.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.StartProjectSuccessModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 开课的接口
 * 
 */
public class StartProjectRequest extends BaseRequest {

	/**
	 * Caller-supplied values; only taskid is read, in doRequest.
	 */
	private HashMap<String, Object> params;

	public StartProjectRequest(Context mContext, HashMap<String, Object> params) {
		super(mContext);
		this.params = params;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		StartProjectSuccessModel model = new StartProjectSuccessModel();
		JSONObject jo = JSON.parseObject(responseString);
		// If the body does not parse to an object, code, msg and isSuccess keep the values the
		// model starts with.
		if(jo != null){
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
			if(model.code == 0){
				model.isSuccess = true;
			}else{
				model.isSuccess = false;
			}
		}
		EventBus.getDefault().post(model);

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		StartProjectSuccessModel model = new StartProjectSuccessModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);

	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();
		// The local params shadows the field: this.params is the caller's map, and the local one
		// holds the outgoing request parameters.
		params.put("taskid", this.params.get("taskid"));
		httpClient.post(getUrl("start_project_url"), params, this);
	}

}
