/*
 * Sends a user's medicine selection (user code, medicine type and medicine codes) in one POST and
 * reports the outcome as a DrugSaveModel on the default EventBus. Each callback posts exactly one
 * model, and the only thing that model carries is the isSuccess flag.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.DrugSaveModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 保存用药
 **/
public class DrugSaveRequest  extends BaseRequest{
	
	/**
	 * All three values are sent unchanged as strings, so medicinecodes goes out as a single
	 * parameter.
	 */
	private String usercode,medicinetype,medicinecodes;
	
	public DrugSaveRequest(Context mContext,String usercode,String medicinetype,String medicinecodes) {
		super(mContext);
		this.usercode = usercode;
		this.medicinetype = medicinetype;
		this.medicinecodes  = medicinecodes;
		// The instance returned by DBHelper.getInstance is discarded.
		DBHelper.getInstance();
		
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// Unlike onSuccess, this does not call super before posting.
		DrugSaveModel model = new DrugSaveModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		JSONObject jo = JSONObject.parseObject(responseString);
		DrugSaveModel model = new DrugSaveModel();
		
		// The save counts as done when the body parses to null, as fastjson does for empty text,
		// or when code is 0; any other code, such as 1, gives false.
		model.isSuccess = jo == null || jo.getIntValue("code") == 0;
		EventBus.getDefault().post(model);
	}
	
	public void cancel(){
		if(httpClient != null){
			httpClient.cancelRequests(mContext, true);
		}
	}
	
	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();
		params.put("usercode", usercode);
		params.put("medicinetype", medicinetype);
		params.put("medicinecodes", medicinecodes);
		httpClient.post(getUrl("main_me_drug_save_url"), params, this);
	}
}
