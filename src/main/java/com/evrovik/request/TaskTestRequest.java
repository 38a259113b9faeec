/*
 * Fetches the quiz questions attached to one task detail and posts them as a MyTaskTestModel on
 * EventBus. doRequest sends taskdetailid to the URL for key my_task_test, tagged with mContext so
 * that cancel can stop it. onSuccess builds one MyTaskTest per entry of data.list, copying the
 * title, choices a to d, the right answer and its explanation, and the image fields. onFailure
 * posts an empty model with isSuccess false.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.MyTaskTest;
import com.evrovik.mode.MyTaskTestModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 我的测试
 * 
 */
public class TaskTestRequest extends BaseRequest {
	private long taskDetailId;

	public TaskTestRequest(Context mContext, long taskDetailId) {
		super(mContext);
		this.taskDetailId = taskDetailId;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		JSONObject jo = JSONObject.parseObject(responseString);
		MyTaskTestModel model = new MyTaskTestModel();
		model.isSuccess = true;
		model.code = jo.getInteger("code");
		model.msg = jo.getString("msg");
		// count is read from the top level of the response, beside code, not from data.
		model.count = jo.getInteger("count");
		JSONObject data = jo.getJSONObject("data");
		// A missing data or list leaves myTaskTests empty, and the model is still posted.
		if (data != null && data.getJSONArray("list") != null) {
			JSONArray ja = data.getJSONArray("list");
			for (int i = 0; i < ja.size(); i++) {
				JSONObject j = ja.getJSONObject(i);
				MyTaskTest myTaskTest = new MyTaskTest();
				myTaskTest.setImgurl(j.getString("imgurl"));
				myTaskTest.setImglink(j.getString("imglink"));
				myTaskTest.setRightanswerdes(j.getString("rightanswerdes"));
				myTaskTest.setTaskdetailid(j.getInteger("taskdetailid"));
				myTaskTest.setTestid(j.getInteger("testid"));
				myTaskTest.setTitle(j.getString("title"));
				myTaskTest.setRightanswer(j.getString("rightanswer"));
				myTaskTest.setSelecta(j.getString("selecta"));
				myTaskTest.setSelectb(j.getString("selectb"));
				myTaskTest.setSelectc(j.getString("selectc"));
				myTaskTest.setSelectd(j.getString("selectd"));
				model.myTaskTests.add(myTaskTest);
			}
		}
		EventBus.getDefault().post(model);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		MyTaskTestModel model = new MyTaskTestModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();
		// The id is sent as a long under taskdetailid, while each returned item's taskdetailid is
		// read back with getInteger.
		params.put("taskdetailid", this.taskDetailId);
		httpClient.post(mContext, getUrl("my_task_test"), params, this);

	}

	/**
	 * Cancels every request the client holds for mContext, including the post doRequest tagged
	 * with it; does nothing if httpClient is null.
	 */
	public void cancel() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}
}
