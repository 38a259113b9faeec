/*
 * Base class for requests whose responses arrive as raw bytes through the shared AsyncHttpClient.
 * Subclasses build URLs from keys resolved by RequestUris and start from a parameter set that
 * holds only the stored userId. The callbacks here only log, so subclasses override them to
 * deliver results.
 */
package com.evrovik.request;

import android.content.Context;
import android.util.Log;

import com.evrovik.EvroVikApplication;
import com.evrovik.util.PUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class BaseAsyncRequest extends AsyncHttpResponseHandler
{
	private String TAG = BaseAsyncRequest.class.getName();
	protected String httpBase = "http://app.clinic.example:9010/julu";
	protected String httpUpLoadBase="http://image.clinic.example:9020/julu/";
	protected Context mContext;
	protected AsyncHttpClient httpClient;
	protected RequestUris requestUris;

	public BaseAsyncRequest(Context mContext)
	{
		this.mContext = mContext;
		httpClient = EvroVikApplication.getHttpClient();
		requestUris = RequestUris.getInstance();
	}

	/**
	 * Joins the API base and the path stored under key with no separator added, so the stored path
	 * must supply any leading slash.
	 */
	protected String getUrl(String key)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(httpBase);
		sb.append(requestUris.getUri(key));
		Log.i(TAG, sb.toString());
		return sb.toString();
	}
	
	/**
	 * Same join against the upload base, which already ends in a slash.
	 */
	protected String getUpLoadUrl(String key)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(httpUpLoadBase);
		sb.append(requestUris.getUri(key));
		Log.i(TAG, sb.toString());
		return sb.toString();
	}
	// 获取公共参数
	protected RequestParams getRequestParams()
	{
		PUtil pUtil = PUtil.getInstance(mContext);

		RequestParams params = new RequestParams();

		// userId is null when no user is stored.
		params.put("userId", pUtil.getString("userId", null));
		return params;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error)
	{
		Log.i(TAG, responseBody + "," + error.toString());
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		// Decodes the body with the platform default charset, for logging only.
		Log.i(TAG, new String(responseBody));
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize)
	{
		super.onProgress(bytesWritten, totalSize);
	}
}
