/*
 * Creates a payment charge for a class and starts payment from it. doRequest posts classid and
 * payment to the creatCharge URL with mContext. onSuccess hands any returned charge object to
 * Pingpp.createPayment and records its id. Both callbacks post a ChargeModel on the default
 * EventBus for subscribers.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.activity.PayActivity;
import com.evrovik.mode.ChargeModel;
import com.loopj.android.http.RequestParams;
import com.pingplusplus.android.Pingpp;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class PaymentMethodRequest extends BaseRequest {

	private HashMap<String, Object> params;

	public PaymentMethodRequest(Context mContext, final HashMap<String, Object> params) {
		super(mContext);
		this.params = params;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);

		ChargeModel model = new ChargeModel();
		JSONObject jo = JSON.parseObject(responseString);
		if (jo != null) {
			// isSuccess follows only from the body parsing to an object; code comes through
			// getIntValue, so a missing code reads as 0.
			model.isSuccess = true;
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
			JSONObject data = jo.getJSONObject("data");
			if(data != null){
			    if(data.containsKey("charge")){
			    	JSONObject charge = data.getJSONObject("charge");
			    	String str = charge.toString();
			    	// Requires mContext to be a PayActivity; any other Context fails this cast
			    	// with ClassCastException.
			    	Pingpp.createPayment((PayActivity)mContext, str);
			    	if(charge.containsKey("id"))
			    		model.setChargeId(charge.getString("id"));
			    } 
			}
		}
		
		EventBus.getDefault().post(model);

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);

		ChargeModel model = new ChargeModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	@Override
	public void onCancel() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();
		
		params.put("classid", this.params.get("classid"));
		params.put("payment", this.params.get("payment"));
		
		// Passing mContext ties the call to that Context, so onCancel's cancelRequests(mContext,
		// true) can find it.
		httpClient.post(mContext, getUrl("creatCharge"), params, this);
		
		
	}

}
