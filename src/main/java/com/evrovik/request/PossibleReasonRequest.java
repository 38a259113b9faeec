/*
 * Fetches the list of possible reasons and broadcasts it as a PossibleReasonModel on the default
 * EventBus. doRequest shows a progress dialog and posts the base parameters to
 * main_record_possible_reason_url. onSuccess and onFailure each dismiss the dialog before posting,
 * so it stays up until one of them runs.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.PossibleReason;
import com.evrovik.mode.PossibleReasonModel;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class PossibleReasonRequest extends BaseRequest {

	private ProgressDialog dialog;
	private String inducementcode;
	private String inducement;
	private String more;
	
	public PossibleReasonRequest(Context mContext) {
		super(mContext);
		// Created once per request, shown in doRequest and dismissed by either callback.
		dialog = ProgressDialog.createDialog(mContext);
		
	}
	
	
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// onFailure dismisses the dialog and posts a model with isSuccess false without reading
		// the body.
		if(dialog != null){
			dialog.dismiss();
		}
		
		
		PossibleReasonModel mPossibleReasonModel = new PossibleReasonModel();
		mPossibleReasonModel.isSuccess = false ;
		
		EventBus.getDefault().post(mPossibleReasonModel);
	
	}



	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if(dialog != null){
			dialog.dismiss();
		}
		
	
		
		JSONObject jo = JSONObject.parseObject(responseString);
		PossibleReasonModel mPossibleReasonModel = new PossibleReasonModel();
		mPossibleReasonModel.code =jo.getIntValue("code");
		mPossibleReasonModel.msg= jo.getString("msg");
		
		
			// Only code 0 marks success and fills reasons; any other code posts the model with
			// code and msg but no reasons.
			if(mPossibleReasonModel.code == 0){
				mPossibleReasonModel.isSuccess = true ;
			JSONObject data =jo.getJSONObject("data");
			if(data != null){
			
			JSONArray jsonArray = data.getJSONArray("list");
			for(int i= 0 ;i<jsonArray.size();i++){
				JSONObject object = jsonArray.getJSONObject(i);
				PossibleReason possibleReason = new PossibleReason();
				// Each item maps inducement as a string, and inducementcode and more as Integer
				// values.
				possibleReason.setInducement(object.getString("inducement"));
				possibleReason.setInducementcode(object.getInteger("inducementcode"));
				possibleReason.setMore(object.getInteger("more"));
				
				mPossibleReasonModel.reasons.add(possibleReason);

			}
			
			}
			
			}
			EventBus.getDefault().post(mPossibleReasonModel);
		
		
		
	
	}



	public void cancel() {
		if(httpClient != null){
			httpClient.cancelRequests(mContext, true);
		}
	}


 
	@Override
	protected void doRequest() {
		dialog.show();
		RequestParams params = getRequestParams();
		
		
		httpClient.post(getUrl("main_record_possible_reason_url"), params, this);
		
		
	}

}
