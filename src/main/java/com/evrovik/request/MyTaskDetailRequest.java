/*
 * Fetches the task detail list for one task over a date range and broadcasts it on the default
 * EventBus. The constructor fixes taskId, startDate and sumDays, and doRequest posts them to the
 * my_task_detail URL. The HTTP client then calls back onSuccess or onFailure on this object. Both
 * callbacks post a MyTaskDetailModel, so subscribers tell the outcome apart by isSuccess. cancel
 * stops requests the client holds for the stored Context.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.MyTask;
import com.evrovik.mode.MyTaskDetailModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 获取任务详情列表
 */
public class MyTaskDetailRequest extends BaseRequest{
	/**
	 * Kept here so cancel can pass the same Context to cancelRequests.
	 */
	private Context mContext;
	
	private long taskId;
	private String startDate;
	private int sumDays ;
	
	public MyTaskDetailRequest(Context mContext, long taskId, String startDate, int sumDays) {
		super(mContext);
		this.mContext = mContext;
		this.taskId = taskId;
		this.startDate = startDate;
		this.sumDays = sumDays;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		JSONObject jo = JSONObject.parseObject(responseString);
		MyTaskDetailModel myTaskDetailModel = new MyTaskDetailModel();
		// isSuccess here means the HTTP call succeeded, not that code reports success; code and
		// msg are copied as the server sent them.
		myTaskDetailModel.isSuccess = true ;
		
		if(jo.containsKey("code")){
			myTaskDetailModel.code = jo.getInteger("code");
		}
		
		if(jo.containsKey("msg")){
			myTaskDetailModel.msg = jo.getString("msg");
		}
		
		
		
		if(jo.containsKey("data")){
			JSONObject joo = jo.getJSONObject("data") ;
			
			// A missing data object or list leaves myTasks unfilled, and the model is still posted
			// below.
			if(joo != null && joo.getJSONArray("list") != null){
				JSONArray ja = joo.getJSONArray("list");
				
				for(int i = 0 ; i < ja.size() ; i++){
					JSONObject j = ja.getJSONObject(i);
					MyTask myTask = new MyTask();
					
					// Each field is set only when its key exists, so absent keys keep MyTask's own
					// values.
					if(j.containsKey("title")){
						myTask.setTitle(j.getString("title"));
					}
					
					if(j.containsKey("apptype")){
						myTask.setApptype(j.getInteger("apptype"));
					}
					
					if(j.containsKey("content")){
						myTask.setContent(j.getString("content"));
					}
					
					if(j.containsKey("imgurl")){
						myTask.setImgurl(j.getString("imgurl"));
					}
					
					if(j.containsKey("isover")){
						myTask.setIsover(j.getInteger("isover"));
					}
					
					if(j.containsKey("taskdetailid")){
						myTask.setTaskdetailid(j.getInteger("taskdetailid"));
					}
					
					if(j.containsKey("endtime")){
						myTask.setEndtime(j.getString("endtime"));
					}
					
					myTaskDetailModel.myTasks.add(myTask);
				}
			}
		}
		
		EventBus.getDefault().post(myTaskDetailModel);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		MyTaskDetailModel myTaskDetailModel = new MyTaskDetailModel();
		myTaskDetailModel.isSuccess = false ;
		EventBus.getDefault().post(myTaskDetailModel);
	}

	@Override
	protected void doRequest() {
		// Base parameters from getRequestParams come first, and the three task fields are added to
		// them.
		RequestParams params = getRequestParams();
		params.put("taskid", taskId);
		params.put("startdate", startDate);
		params.put("sumdays", sumDays);
		
		httpClient.post(getUrl("my_task_detail"), params, this);
	}

	public void cancel() {
		if(httpClient != null){
			httpClient.cancelRequests(mContext, true);
		}
	}
}
