/*
 * Loads a page of medication records for the selected device and medicine, and both callbacks post
 * a DrugRecordModel to the default EventBus. onSuccess turns each entry of data.list into a
 * DrugRecord holding its time and details text. onFailure fills code and msg only from a parseable
 * error body. onCancel drops every request the client holds for this context.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.EvroVikApplication;
import com.evrovik.mode.DrugRecord;
import com.evrovik.mode.DrugRecordModel;
import com.evrovik.mode.MonitorEquipmentData;
import com.evrovik.util.Util;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 用药记录
 **/
public class DrugRecordListRequest extends BaseRequest {

	private HashMap<String,Object> params;
	
	public DrugRecordListRequest(Context mContext,HashMap<String,Object> params) {
		super(mContext);
		this.params = params;
	}
    
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		DrugRecordModel model = new DrugRecordModel();
		// The model is posted even when data or list is missing, in which case no records are
		// added.
		JSONObject jo  = JSON.parseObject(responseString);
		model.isSuccess = true;
		model.code = jo.getIntValue("code");
		model.msg = jo.getString("msg");
		JSONObject joo = jo.getJSONObject("data");
		if(joo!=null){
			JSONArray data = joo.getJSONArray("list");
			if(data!=null){
				int count = data.size();
				for(int i=0;i<count;i++){
					JSONObject jj = data.getJSONObject(i);
					DrugRecord drugRecord = new DrugRecord();
					if(jj.containsKey("time")){
						drugRecord.setTime(jj.getString("time"));
					}
					if(jj.containsKey("details")){
						drugRecord.setDetails(jj.getString("details"));
					}
					model.drugRecords.add(drugRecord);
				}
			}
		}
		EventBus.getDefault().post(model);
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		DrugRecordModel model = new DrugRecordModel();
		JSONObject jo = Util.parseJsonObject(responseString);
		if(jo!=null){
			model.isSuccess = false;
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
		}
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
		// The device and medicine codes come from the application-wide MonitorEquipmentData, so it
		// must be set before this runs; a null here fails at getDevicecode.
		MonitorEquipmentData data = EvroVikApplication.getMonitorEquipmentData();
		// The caller's index entry is sent as start with a fixed length of 10; for example, index
		// 10 sends start=10 and length=10.
		params.put("start", this.params.get("index"));
		params.put("length", 10);
		params.put("devicecode", data.getDevicecode());
		params.put("medicinecode",data.getMedicinecode());
		// Passing mContext to post ties the request to that context, which is what cancelRequests
		// in onCancel matches on.
		httpClient.post(this.mContext, getUrl("drugRecordList"), params, this);
	}
}
