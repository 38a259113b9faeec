/*
 * Submits user feedback, made of a type and free text, to main_me_post_feedback_url. contentType
 * is never sent to the server; it only decides whether a progress dialog appears, with SUGGEST
 * showing one and CRASH not. On a successful reply the msg is toasted, and code 0 closes the
 * hosting activity after 1200 ms when the context is an Activity.
 */
package com.evrovik.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.FeedbackModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 意见反馈
 */
public class FeedbackRequest extends BaseRequest{

	private int type;
	
	/**
	 * 反馈类型
	 */
	private int contentType;
	public static final int SUGGEST = 2;
	public static final int CRASH = 1;
	
	public static int TYPE_DOCTOR  = 1;
	public static int TYPE_DISEASE = 2;
	
    private String content;
    private ProgressDialog dialog;
    
	public FeedbackRequest(Context mContext,int type,int content_type,String content) {
		super(mContext);
		this.type = type;
		this.content = content;
		this.contentType =content_type;
	}
	
	public void cancel(){
		if(httpClient != null){
			httpClient.cancelRequests(this.mContext, true);
		}
	}
	
	
	@Override
	protected void onPreRequest() {
		// The dialog is built only for an Activity context; from any other context no dialog
		// exists, and both callbacks skip dismissal.
		if(mContext instanceof Activity){
			dialog=ProgressDialog.createDialog(mContext);
		}
		if(contentType == SUGGEST){
			if(dialog!=null){
				dialog.show();
			}
		}
	}

	/**
	 * A failed send only closes the dialog; no toast, event or model follows.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if(dialog!=null && contentType == SUGGEST){
			if(dialog!=null){
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if(dialog!=null && contentType == SUGGEST){
			if(dialog!=null){
				dialog.dismiss();
			}
		}
		JSONObject jo = JSONObject.parseObject(responseString);
		FeedbackModel model = new FeedbackModel();
		model.code = jo.getIntValue("code");
		model.msg = jo.getString("msg");
		DialogUtil.showToast(mContext,model.msg);
		// Code 0 finishes the activity; any other code leaves the screen open, showing the toast.
		if(model.code==0){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (mContext instanceof Activity) {
						((Activity)mContext).finish();
					}
				}
			}, 1200);
		}
	}
	
	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();
		params.put("type", type);
		params.put("content", content);
		httpClient.post(getUrl("main_me_post_feedback_url"), params, this);
	}

}
