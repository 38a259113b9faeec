/*
 * Requests the medicine categories for one medicine type and builds a DrugModel from the reply,
 * then posts it on the default EventBus. The model's drugClassifyList gets one DrugClassify per
 * category, and each one holds its list of Drug name and code pairs. On failure a model is posted
 * with only isSuccess set to false.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.DrugClassify;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.DrugModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 获得药方分类
 **/
public class DrugSelectRequest  extends BaseRequest{
	
	private String medicinetype;
	
	public DrugSelectRequest(Context mContext,String medicinetype) {
		super(mContext);
		this.medicinetype = medicinetype;
		// The instance returned by DBHelper.getInstance is discarded.
		DBHelper.getInstance();
		
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		DrugModel model = new DrugModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		JSONObject jo = JSONObject.parseObject(responseString);
		DrugModel model = new DrugModel();
		
		// isSuccess is true whatever code the server returns, so subscribers have to check code
		// and msg themselves.
		model.isSuccess = true;
		model.code = jo.getIntValue("code");
		model.msg = jo.getString("msg");
		JSONObject joo = jo.getJSONObject("data");
		// The reply is nested two levels deep: data.list holds the categories, and each category
		// has a medicinesubject and its own list of drugs. Both lists are read without null
		// checks, so whenever data is present the reply must contain them. For example, a category
		// with three drug entries becomes one DrugClassify holding three Drug objects.
		if(joo != null){
			JSONArray data = joo.getJSONArray("list");
			for(int i = 0;i < data.size();i++){
				JSONObject jj = data.getJSONObject(i);
				DrugClassify drugClassify = new DrugClassify();
				drugClassify.setMedicinesubject(jj.getString("medicinesubject"));
				JSONArray drugsData = jj.getJSONArray("list");
				// Each category gets a new list, so the categories never share their drugs.
				ArrayList<DrugClassify.Drug> drugs = new ArrayList<>();
				for(int j = 0; j < drugsData.size(); j ++){
					JSONObject object = drugsData.getJSONObject(j);
					DrugClassify.Drug d = new DrugClassify.Drug();
					d.setMedicinename(object.getString("medicinename"));
					// medicinecode is read as an Integer, not as a string.
					d.setMedicinecode(object.getInteger("medicinecode"));
					drugs.add(d);
				}
				drugClassify.setList(drugs);
				model.drugClassifyList.add(drugClassify);
			}
		}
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
		params.put("medicinetype", medicinetype);
		httpClient.post(getUrl("main_me_drug_url"), params, this);
	}
}
