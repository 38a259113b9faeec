/*
 * Loads detection test records for a date and posts a RecordDetectionModel on the default
 * EventBus, using the local RecordService as both cache and fallback. A successful reply with a
 * non-empty list replaces the stored detections before posting. A failed request posts whatever
 * the local store holds for the same date, with isSuccess false.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.dao.RecordDetection;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.RecordService;
import com.evrovik.mode.RecordDetectionModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 获取测试列表
 * */
public class RecordDetectionListRequest extends BaseRequest{
	
	private String qdate;
	private RecordService service;

	public RecordDetectionListRequest(Context mContext,String qdate) {
		super(mContext);
		this.qdate = qdate;	
		DBHelper dbHelper = DBHelper.getInstance();		
		service = dbHelper.getDAOService(RecordService.class);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// code and msg stay at their defaults here, and the list comes only from local storage.
		RecordDetectionModel model = new RecordDetectionModel();
		model.isSuccess = false;
		model.detections = this.service.getRecordDetectionsBy(this.qdate);
		EventBus.getDefault().post(model);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		String userid = User.getUid();
		JSONObject jo = JSONObject.parseObject(responseString);
		RecordDetectionModel model = new RecordDetectionModel();		
		model.isSuccess = true;		
		model.code = jo.getIntValue("code");
		model.msg = jo.getString("msg");
		JSONObject datajo = jo.getJSONObject("data");		
		if(datajo != null && datajo.containsKey("list")){
			JSONArray data = datajo.getJSONArray("list");
			ArrayList<RecordDetection> ras = new ArrayList<RecordDetection>();
			for(int i = 0 ; i < data.size() ;i++){
				RecordDetection ra = new RecordDetection();
				JSONObject j = data.getJSONObject(i);
				ra.setId(j.getLong("id"));
				ra.setDatetime(j.getString("createtime"));
				ra.setScore(j.getIntValue("score"));
				ra.setResulttitle(j.getString("resulttitle"));
				ra.setResultdesc(j.getString("resultdesc"));
				ra.setUsercode(j.getString("usercode"));
				ra.setChecktype(j.getIntValue("checktype"));
				// Each row is stamped with the uid from User.getUid(), read once before the loop,
				// not with a value from the reply.
				ra.setUserId(userid);
				ra.setYear(j.getString("year"));
				ras.add(ra);
			}
			// An empty list leaves the store untouched and posts an empty detections list. When
			// there are rows, deleteAllRecordDetections is called before
			// insertOrReplaceDetections, and the same rows are added to the posted model; for
			// example, three returned entries are stored and posted as three.
			if(ras.size()>0){
				this.service.deleteAllRecordDetections();
				this.service.insertOrReplaceDetections(ras);
				model.detections.addAll(ras);
			}			
			
		}
		EventBus.getDefault().post(model);		
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();//httpParams为基础参数和Token
		// The date is sent as createdate, the same value that onFailure uses for the local lookup.
		params.put("createdate", this.qdate);
		httpClient.post(getUrl("main_record_detection_list_url"), params, this);
	}

}
