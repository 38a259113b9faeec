/*
 * Deletes one prescribed medication by prescribedcode and reports the result as a
 * PrescribedMedicationDeletModel on the default EventBus. onPreRequest shows a progress dialog,
 * and doRequest posts prescribedcode to the deletPrescribedDetail URL. Both callbacks dismiss the
 * dialog before posting their model. Subscribers read isSuccess, code and msg from it.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.PrescribedMedicationDeletModel;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class PrescribedMedicationDeletReuest extends BaseRequest{


	
	public static String START = "start" ;
	Context mContext ;
	 private ProgressDialog dialog;
	 private String prescribedcode;
	 
	public PrescribedMedicationDeletReuest (Context context,String prescribedcode) {
		super(context);
		mContext = context ;
		dialog = ProgressDialog.createDialog(mContext);
		this.prescribedcode = prescribedcode;
	}
	@Override
		public void onFailure(int paramInt, Header[] paramArrayOfHeader,
				String paramString, Throwable paramThrowable) {
			super.onFailure(paramInt, paramArrayOfHeader, paramString, paramThrowable);
		
			if(dialog != null){
				dialog.dismiss();
			}
				
				
			PrescribedMedicationDeletModel  deletModel = new PrescribedMedicationDeletModel();
			
			// The failure body goes through Util.parseJsonObject, and code and msg are copied only
			// when it yields an object.
			JSONObject jo = Util.parseJsonObject(paramString);
			if(jo != null){
				deletModel.code = jo.getIntValue("code");
				deletModel.msg = jo.getString("msg");
			}
			
			EventBus.getDefault().post(deletModel);
			
			
	}
	@Override
		public void onSuccess(int paramInt, Header[] paramArrayOfHeader,
				String paramString) {
			super.onSuccess(paramInt, paramArrayOfHeader, paramString);
			
			
			if(dialog != null){
				dialog.dismiss();
			}
		
			
				JSONObject jo = JSONObject.parseObject(paramString);
				PrescribedMedicationDeletModel deletModel = new PrescribedMedicationDeletModel();
				deletModel.code =jo.getIntValue("code");
				deletModel.msg= jo.getString("msg");
				
				// HTTP success alone is not enough: isSuccess is set only when the server's code
				// is 0, so code 1 posts a model with isSuccess left as created.
				if(deletModel.code == 0){
					deletModel.isSuccess = true ;
				}
				
				EventBus.getDefault().post(deletModel);
				
	
	
		}
	@Override
		protected void onPreRequest() {
			dialog.show();
	}
	/**
	 * Cancels, with interruption, requests the client holds for mContext.
	 */
	public void cancel() {
			if(httpClient != null){
				httpClient.cancelRequests(mContext, true);
			}
		}

	@Override
		protected void doRequest() {
	
			RequestParams params = getRequestParams();
			
			
			
			params.put("prescribedcode", prescribedcode);
			
			

				httpClient.post(getUrl("deletPrescribedDetail"), params, this);
	}

	
}
