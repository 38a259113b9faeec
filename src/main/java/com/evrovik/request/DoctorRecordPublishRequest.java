/*
 * Saves a practice log entry by posting the user code, date, text and image names to the
 * right_medicine_save endpoint. DoctorRecordPublishRequstProc turns the reply into the model that
 * onPostRequest receives. A progress dialog spans the request.
 */
package com.evrovik.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.evrovik.mode.CircleFoundModel;
import com.evrovik.mode.IModel;
import com.evrovik.request.process.DoctorRecordPublishRequstProc;
import com.evrovik.request.process.IProcess;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * 行医日志
 **/
public class DoctorRecordPublishRequest extends Request {

	private HashMap<String, Object> params;
	private ProgressDialog dialog;
	
	public DoctorRecordPublishRequest(Context mContext, HashMap<String, Object> params) {
		super(mContext);
		this.params = params;
		dialog=ProgressDialog.createDialog(mContext);
	}

	@Override
	protected void onPostRequest(IModel m) {
		if(dialog!=null){
			dialog.dismiss();
		}
		// The cast requires the process to yield a CircleFoundModel and mContext to be an
		// Activity. The msg is toasted for every outcome, and code 0 finishes the activity 1200 ms
		// later.
		CircleFoundModel model = (CircleFoundModel)m;
		DialogUtil.showToast(mContext, model.msg);
		if(model.code==0){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					((Activity)mContext).finish();
				}
			}, 1200);
			
		}
	}
	@Override
	protected void onPreRequest() {
		if(dialog!=null){
			dialog.show();
		}
	}
	@Override
	protected IProcess getProcess() {
		return new DoctorRecordPublishRequstProc(mContext);
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();
		// The caller's map uses the key userCode, which is sent as usercode; the other keys keep
		// their names.
		params.put("usercode", this.params.get("userCode"));
		params.put("createdate", this.params.get("createdate"));
		params.put("content", this.params.get("content"));
		params.put("imgNames", this.params.get("imgNames"));
		httpClient.post(getUrl("right_medicine_save"), params, this);
	}
}
