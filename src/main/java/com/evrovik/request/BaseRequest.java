/*
 * Base class for requests with text responses: execute() runs onPreRequest() and then the
 * subclass's doRequest(), which posts to a URL from getUrl() with this object as the response
 * handler. onSuccess() first checks the common code field: code 2 logs the user out, and any other
 * non-zero code is shown as a toast. Subclasses call super and then do their own parsing, which
 * runs whatever the code was.
 */
package com.evrovik.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.EvroVikApplication;
import com.evrovik.activity.LoginActivity;
import com.evrovik.auth.Auth;
import com.evrovik.auth.User;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.PUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class BaseRequest extends TextHttpResponseHandler
{
	public static String RESULT_CODE = "code";
	public static String MESSAGE = "msg";
	public static int SUCCESS =0 ;
	private String TAG = BaseRequest.class.getName();
	protected Context mContext;
	protected AsyncHttpClient httpClient;
	protected String httpBase = "http://app.clinic.example:9010/julu";
	protected String httpVersion = "http://app.clinic.example:9001/version";
	protected RequestUris requestUris;

	public BaseRequest(Context mContext)
	{
		this.mContext = mContext;
		httpClient = EvroVikApplication.getHttpClient();
		requestUris = RequestUris.getInstance();
	}

	/**
	 * 拼接请求地址
	 */
	protected String getUrl(String key)
	{
		StringBuffer sb = new StringBuffer();
		// Only the version-check key goes to the version host; all other keys go to the main API
		// base.
		if("check_version_url".equals(key)){
			sb.append(httpVersion);
		}else {
			sb.append(httpBase);
		}
		
		sb.append(requestUris.getUri(key));
		Log.i(TAG, sb.toString());
		System.out.println("sb.toString()"+sb.toString());
		return sb.toString();
	}

	// 获取公共参数
	protected RequestParams getRequestParams()
	{
		String output = User.getToken();
		PUtil pUtil = PUtil.getInstance(mContext);

		RequestParams params = new RequestParams();

		params.put("userId", pUtil.getString("userId", null));
		pUtil.getString("userId", null);
		// Every request carries userId, a fixed diseasename of 0, the user token and a timestamp;
		// subclasses add or overwrite keys on the returned set.
		params.put("diseasename", "0");
		params.put("token", output);
		params.put("timestamp", User.getTimestamp());

		return params;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable error)
	{	Log.i(TAG, responseString + "," + error.toString());
		
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString)
	{
		JSONObject jo = JSONObject.parseObject(responseString);
		// A body that parses to null skips all code checks.
		if (jo == null)
			return;
		int code = jo.getIntValue(RESULT_CODE);
		String msg = jo.getString(MESSAGE);
		// Code 2 clears the stored user and opens the login screen; the return after toUnLogined
		// ends only this method, not the parsing in the caller.
		if(code==2){
			logout();
			Auth auth = new Auth(mContext);
			if (auth.toUnLogined())
				return;
		}else if(code != SUCCESS){
			DialogUtil.showToast(mContext, msg);
			return;
		}
		Log.i(TAG, responseString);
	}
	protected void onPreRequest(){
		
	}
	/**
	 * Subclasses override this to wrap the call, for example to show a progress dialog, and then
	 * call super.
	 */
	public void execute(){
		onPreRequest();
		doRequest();
	}
	protected abstract void doRequest();
	/**
	 * The cast to Activity requires the request to have been created with an Activity context.
	 */
	private void logout() {
		PUtil.getInstance(mContext).remove("userId");
		Intent i = new Intent();
		i.setClass(mContext, LoginActivity.class);
		mContext.startActivity(i);
		((Activity) mContext).finish();
	}
}
