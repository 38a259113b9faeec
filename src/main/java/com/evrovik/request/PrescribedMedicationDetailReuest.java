/*
 * Loads the detail of one prescribed medication and broadcasts it as a
 * PrescribedMedicationDetaiModel on the default EventBus. onPreRequest shows a progress dialog,
 * and doRequest posts prescribedcode to the getPrescribedmMedicationDetail URL. Each callback
 * dismisses the dialog before building its model. On success the data object is mapped field by
 * field onto a PrscribeMedicationData attached to the model.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.PrescribedMedicationDetaiModel;
import com.evrovik.mode.PrscribeMedicationData;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class PrescribedMedicationDetailReuest extends BaseRequest{


	
	public static String START = "start" ;
	
	Context mContext ;
	 
	 private  ProgressDialog dialog;
	 private   String prescribedcode ;
	public PrescribedMedicationDetailReuest (Context context,String prescribedcode) {
		super(context);
		mContext = context ;
		dialog = ProgressDialog.createDialog(mContext);
		this.prescribedcode = prescribedcode ;
		
	}
	@Override
		public void onFailure(int paramInt, Header[] paramArrayOfHeader,
				String paramString, Throwable paramThrowable) {
			super.onFailure(paramInt, paramArrayOfHeader, paramString, paramThrowable);
		
			if(dialog != null){
				dialog.dismiss();
			}
				
				
				PrescribedMedicationDetaiModel  detaiModel = new PrescribedMedicationDetaiModel();
			
			// As in the delete request, the failure body is parsed with Util.parseJsonObject, and
			// code and msg are copied only if an object comes back; isSuccess is not set here.
			JSONObject jo = Util.parseJsonObject(paramString);
			if(jo != null){
				detaiModel.code = jo.getIntValue("code");
				detaiModel.msg = jo.getString("msg");
			}
			
			EventBus.getDefault().post(detaiModel);
			
			
	}
	@Override
		public void onSuccess(int paramInt, Header[] paramArrayOfHeader,
				String paramString) {
			super.onSuccess(paramInt, paramArrayOfHeader, paramString);
			
			
			if(dialog != null){
				dialog.dismiss();
			}
			JSONObject jo = JSONObject.parseObject(paramString);
			PrescribedMedicationDetaiModel  detaiModel = new PrescribedMedicationDetaiModel();
			// isSuccess is true for any parsed success body, whatever value code holds.
			detaiModel.isSuccess = true ;
			detaiModel.code = jo.getIntValue("code");
			detaiModel.msg = jo.getString("msg");
			
			
			
			
			
			JSONObject dataJson = jo.getJSONObject("data");
			
			// The event is posted inside this branch, so a response without a data object reaches
			// no subscriber.
			if(dataJson != null){
				PrscribeMedicationData myMedicationData = new  PrscribeMedicationData();
				
				// Each field is copied only when its key is present; otherwise
				// PrscribeMedicationData keeps its own value.
				if(dataJson.containsKey("prescribedcode")){
					myMedicationData.setPrescribedcode(dataJson.getString("prescribedcode"));	
				}
				if(dataJson.containsKey("medicinecode")){
					myMedicationData.setMedicinecode(dataJson.getString("medicinecode"));	
				}
				
				if(dataJson.containsKey("monitor")){
					// The integer flag becomes a boolean by comparing with 1, so monitor 1 gives
					// true and 0 or 2 gives false; noti below follows the same rule.
					myMedicationData.setMonitor(dataJson.getInteger("monitor") == 1 );	
				}
				
				if(dataJson.containsKey("drugunitname")){
					myMedicationData.setDrugunitname(dataJson.getString("drugunitname"));	
				}
				if(dataJson.containsKey("medicinename")){
					myMedicationData.setMedicinename(dataJson.getString("medicinename"));	
				}
				
				if(dataJson.containsKey("noti")){
					myMedicationData.setNotify(dataJson.getInteger("noti") == 1 );	
				}
				
				if(dataJson.containsKey("drugunitcode")){
					myMedicationData.setDrugunitcode(dataJson.getString("drugunitcode"));	
				}
				
				
				if(dataJson.containsKey("asneed")){
					// asneed, dosage and notitime stay strings as sent.
					myMedicationData.setAsneed(dataJson.getString("asneed"));	
				}
				
				if(dataJson.containsKey("dosage")){
					myMedicationData.setDosage(dataJson.getString("dosage"));	
				}
				
				if(dataJson.containsKey("notitime")){
					myMedicationData.setNotitime(dataJson.getString("notitime"));	
				}
				detaiModel.prscribeMedicationData =myMedicationData ;
				EventBus.getDefault().post(detaiModel);
				
				
			}
		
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
			
			

				httpClient.post(getUrl("getPrescribedmMedicationDetail"), params, this);
	}

	
}
