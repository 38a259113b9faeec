/*
 * Fetches a URL from the server and posts it on the default EventBus as a plain String. It falls
 * back to the literal "error" when the request fails or the reply has no data.url. Subscribers
 * therefore receive a String event and must compare it with "error" to tell the two cases apart.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class RecordBreateOutRequest extends BaseRequest {

	public RecordBreateOutRequest(Context mContext) {
		super(mContext);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// The failure path posts the same sentinel as a success reply that has no URL.
		String url = "error";
	    EventBus.getDefault().post(url);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);		
		String url = "error";
		JSONObject jo = JSONObject.parseObject(responseString);
		if(jo!=null){
			JSONObject data = jo.getJSONObject("data");
			if(data!=null){
				if(data.containsKey("url")){
					url = data.getString("url");
				}
			}
		}
		EventBus.getDefault().post(url);
	}

	public void cancel() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();//httpParams为基础参数和Token
		httpClient.post(getUrl("main_record_breatheout_url"), params, this);		
	}

}
