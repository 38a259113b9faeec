/*
 * Deletes one attack record by infoid. When the server reports code 0, it posts a
 * RecordAttackModel on the default EventBus that carries the caller's list position. The server's
 * msg is shown as a toast on every successful HTTP reply, while a failed request only closes the
 * progress dialog.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.RecordAttackModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.apache.http.Header;

public class RecordAttackDeleteRequest extends BaseRequest{
	
	private ProgressDialog dialog;//进度旋转框
	private long infoid;
	/**
	 * Handed back unchanged in the posted model; this class does not read it otherwise.
	 */
	private int position;

	public RecordAttackDeleteRequest(Context mContext,long infoid,int position) {
		super(mContext);
		this.infoid = infoid;
		this.position = position;
		dialog = ProgressDialog.createDialog(mContext);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// Nothing is posted or shown here, so subscribers hear nothing about a failed delete.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);		
		if (dialog != null) {
			dialog.dismiss();
		}		
		JSONObject jo = JSONObject.parseObject(responseString);
		RecordAttackModel recordAttackmodel = new RecordAttackModel();//数据模型
		recordAttackmodel.isRefresh = true;
		recordAttackmodel.code = jo.getIntValue("code");
		recordAttackmodel.msg = jo.getString("msg");
		DialogUtil.showToast(mContext, recordAttackmodel.msg);
		// A nonzero code still shows its msg in the toast above but posts no event.
		if(recordAttackmodel.code == 0){
			recordAttackmodel.position = this.position ;
			EventBus.getDefault().post(recordAttackmodel);
		}
	}

	public void cancel() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	protected void doRequest() {
		// The dialog is shown here, inside doRequest, rather than in onPreRequest.
		dialog.show();
		// The year sent is read from the device clock in the default time zone at the moment of
		// sending.
		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);
		RequestParams params = getRequestParams();//httpParams为基础参数和Token
		params.put("year", currentYear);
		params.put("infoid", this.infoid);
		httpClient.post(getUrl("main_record_attack_delete_url"), params, this);		
	}

}
