/*
 * Loads today's task summary and broadcasts it as a MyTodyTaskModel on the default EventBus.
 * doRequest posts only the base parameters from getRequestParams to the mytask_tody_list URL. The
 * HTTP client then calls onSuccess, which maps the data object onto one MyTodyTask, or onFailure,
 * which posts a model with isSuccess false.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.MyTodyTask;
import com.evrovik.mode.MyTodyTaskModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 获取今天的任务
 */
public class MyTodyTaskRequest extends BaseRequest{
	private Context mContext;
	
	private String startDate;	
	private int sumDays;
	private long taskId;
	
	
	public MyTodyTaskRequest(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		JSONObject jo = JSONObject.parseObject(responseString);
		
		MyTodyTaskModel myTodyTaskModel = new MyTodyTaskModel();
		myTodyTaskModel.isSuccess = true ;
		// code and msg are read without a containsKey check, unlike the fields of data below.
		myTodyTaskModel.code = jo.getInteger("code");
		myTodyTaskModel.msg = jo.getString("msg");
		
		JSONObject joo = jo.getJSONObject("data");
		
		// With no data object, myTodyTask is left unset on the posted model.
		if(joo != null){
			MyTodyTask myTodyTask = new MyTodyTask();
			
			if(joo.containsKey("cover")){
				myTodyTask.setCover(joo.getString("cover"));
			}
			
			if(joo.containsKey("startdate")){
				myTodyTask.setStartdate(joo.getString("startdate"));
			}
			
			if(joo.containsKey("sumdays")){
				// getIntValue turns a present key holding null into 0, so "sumdays": null becomes
				// 0.
				myTodyTask.setSumdays(joo.getIntValue("sumdays"));
			}
			
			if(joo.containsKey("taskid")){
				myTodyTask.setTaskid(joo.getIntValue("taskid"));
			}
			
			if(joo.containsKey("notaskimage")){
				myTodyTask.setNotaskimage(joo.getString("notaskimage"));
			}
			
			if(joo.containsKey("days")){
				myTodyTask.setDays(joo.getIntValue("days"));
			}
			
			if(joo.containsKey("taskname")){
				myTodyTask.setTaskname(joo.getString("taskname"));
			}
			
			myTodyTaskModel.myTodyTask = myTodyTask ;
		}
		
		EventBus.getDefault().post(myTodyTaskModel);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		MyTodyTaskModel myTodyTaskModel = new MyTodyTaskModel();
		myTodyTaskModel.isSuccess = false ;
		EventBus.getDefault().post(myTodyTaskModel);
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();
		
		httpClient.post(getUrl("mytask_tody_list"), params, this);
	}

	/**
	 * Cancels, with interruption, requests the client holds for the Context stored at
	 * construction.
	 */
	public void cancel() {
		if(httpClient != null){
			httpClient.cancelRequests(mContext, true);
		}
	}

}
