/*
 * Fetches a patient's medication records and device readings, such as blood pressure or glucose,
 * with a POST request, and reports the outcome through the default EventBus. doRequest sends the
 * request with this object as the response handler, so the HTTP client then calls onSuccess,
 * onFailure or onCancel. Each response is turned into an AdviceDrugRecordModel that holds a
 * success flag, code, msg and one list of AdviceDrug entries. Medication entries are added before
 * device entries, and a type of 0 or 1 tells them apart.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.AdviceDrug;
import com.evrovik.mode.AdviceDrugRecordModel;
import com.evrovik.util.Util;
import com.evrovik.widget.calendar.StringUtil;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * @Description：请求服药记录、设备数据（血压血糖等）
 */
public class AdviceDrugRecordRequest extends BaseRequest
{

	public AdviceDrugRecordRequest(Context mContext)
	{
		super(mContext);
	}

	/**
	 * isSuccess is set to true from the HTTP status alone, so callers must still check code for an
	 * error from the server.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString)
	{
		super.onSuccess(statusCode, headers, responseString);

		AdviceDrugRecordModel model = new AdviceDrugRecordModel();
		
		// The body is parsed with JSON.parseObject, which gives no null-checked result like the
		// Util.parseJsonObject call in onFailure.
		JSONObject jo = JSON.parseObject(responseString);
		model.isSuccess = true;
		model.code =jo.getIntValue("code");
		model.msg = jo.getString("msg");
		
		JSONObject dataJson = jo.getJSONObject("data");
		// Without a data object, the model is still posted with only isSuccess, code and msg set.
		if(dataJson != null){
			// 用药记录数据
			if(dataJson.containsKey("list")){
				JSONArray adviceJsonArray = dataJson.getJSONArray("list");
				if(adviceJsonArray != null){
					int count = adviceJsonArray.size();
					for (int i = 0; i < count; i++)
					{
						//{"actualdosage":"1","drugadviceid":"230","medicinecode":"88760","plancount":"D-3","actualtime":"2015-06-15 09:19","plantime":"2015-06-16 19:40","drugunitname":"次","medicinename":"韦尔敏肝炎康胶囊(国产)"}
						JSONObject advice = adviceJsonArray.getJSONObject(i);
						
						AdviceDrug adviceDrug = new AdviceDrug();
						adviceDrug.setType(0);//表示用药记录数据
						
						if(advice.containsKey("actualdosage"))
							adviceDrug.setActualdosage(advice.getString("actualdosage"));
						if(advice.containsKey("actualtime"))
							adviceDrug.setActualtime(advice.getString("actualtime"));
						if(advice.containsKey("drugadviceid"))
							adviceDrug.setDrugadviceid(advice.getString("drugadviceid"));
						if(advice.containsKey("drugunitname"))
							adviceDrug.setDrugunitname(advice.getString("drugunitname"));
						// Any haveused value other than "0" gives state 1, but haveused is true
						// only for exactly "1", so "2" yields state 1 with haveused false.
						if(advice.containsKey("haveused")){
							if("0".equals(advice.getString("haveused")))
								adviceDrug.setCurrentState(0);
							else 
								adviceDrug.setCurrentState(1);
							adviceDrug.setHaveused("1".equals(advice.getString("haveused"))?true:false);
						}
						if(advice.containsKey("medicinecode"))
							adviceDrug.setMedicinecode(advice.getString("medicinecode"));
						if(advice.containsKey("medicinename"))
							adviceDrug.setMedicinename(advice.getString("medicinename"));
						if(advice.containsKey("plancount"))
							adviceDrug.setPlancount(advice.getString("plancount"));
						if(advice.containsKey("plantime")){
							String plantime = advice.getString("plantime");
							if (!StringUtil.isNullOrEmpty(plantime))
							{
								// Keeps the last five characters, the time of day: "2015-06-16
								// 19:40" becomes "19:40".
								plantime = plantime.substring(plantime.length() - 5, plantime.length());
							}
							adviceDrug.setPlantime(plantime);
						}
						
						model.adviceDrugs.add(adviceDrug);			
					}
				}
			}
			
			// 设备数据
			if(dataJson.containsKey("devicelist")){
				JSONArray deviceJsonArray = dataJson.getJSONArray("devicelist");
				if(deviceJsonArray != null){
					int count = deviceJsonArray.size();
					for (int i = 0; i < count; i++)
					{
						//{"deviceactualtime":"2015-06-15 09:19","deviceactualdetail":"110/72","devicemedicinename":"家用血压计","devicecode":"90028"}
						JSONObject advice = deviceJsonArray.getJSONObject(i);
						
						AdviceDrug adviceDrug = new AdviceDrug();
						adviceDrug.setType(1);//表示设备数据
						
						if(advice.containsKey("devicemedicinename"))
							adviceDrug.setDevicemedicinename(advice.getString("devicemedicinename"));
						if(advice.containsKey("deviceactualtime"))
							adviceDrug.setDeviceactualtime(advice.getString("deviceactualtime"));
						if(advice.containsKey("deviceactualdetail"))
							adviceDrug.setDeviceactualdetail(advice.getString("deviceactualdetail"));
						
						// Device entries go into the same adviceDrugs list as the medication
						// entries, after all of them.
						model.adviceDrugs.add(adviceDrug);			
					}
				}
			}
		}
		// The model is posted whether or not any list was found.
		EventBus.getDefault().post(model);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable error)
	{
		super.onFailure(statusCode, headers, responseString, error);

		AdviceDrugRecordModel model = new AdviceDrugRecordModel();

		// code and msg stay unset when the failure body does not parse to a JSON object.
		JSONObject jo = Util.parseJsonObject(responseString);
		model.isSuccess = false;
		if (jo != null)
		{
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
		}

		EventBus.getDefault().post(model);
	}

	@Override
	public void onCancel()
	{
		super.onCancel();
		if (httpClient != null)
		{
			// Passing true lets requests already running for this context be interrupted as well
			// as queued ones.
			httpClient.cancelRequests(mContext, true);
		}
	}
	

	@Override
	protected void doRequest()
	{
		RequestParams params = getRequestParams();
		// "adviceDrugRecord" is the key given to getUrl to choose the endpoint.
		httpClient.post(mContext, getUrl("adviceDrugRecord"), params, this);
	}
	
}
