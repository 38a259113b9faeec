/*
 * Loads the current PEF diary entry and posts it as a RecordPefModel on the EventBus. onPreRequest
 * shows a dialog that either callback dismisses. The request carries only the base parameters. On
 * success the model gets morning and night from "data.jilu", a flattened symptom list from
 * "data.symptomrecord", and the attacktime and mood values when present. Failure posts a model
 * with default values.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.RecordPefModel;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 
 * <b>Description:</b> 记录病情中日记局面PEF界面后台数据请求<br/>
 * 
 */
public class RecordPefRequest extends BaseRequest {

	private ProgressDialog dialog;

	public RecordPefRequest(Context context) {
		super(context);
		dialog = ProgressDialog.createDialog(context);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if (dialog != null) {
			dialog.dismiss();
		}
		RecordPefModel model = new RecordPefModel();
		EventBus.getDefault().post(model);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		System.out.println("responseString:"+responseString);
		if (dialog != null) {
			dialog.dismiss();
		}
		JSONObject jo = JSONObject.parseObject(responseString);
		RecordPefModel model = new RecordPefModel();
		model.code = jo.getIntValue("code");
		model.msg = jo.getString("msg");
		JSONObject datajo = jo.getJSONObject("data");
		if (datajo != null) {

			JSONObject jlJo = datajo.getJSONObject("jilu");
			if (jlJo != null) {

				// containsKey guards keep the model's defaults when a key is absent, instead of
				// overwriting them with getIntValue's 0.
				if (jlJo.containsKey("night")) {
					model.night = jlJo.getIntValue("night");
				}
				if (jlJo.containsKey("morning")) {
					model.morning = jlJo.getIntValue("morning");
				}
			}
			JSONArray sas = datajo.getJSONArray("symptomrecord");
			if (sas != null) {
				

				// Each element may hold several comma-joined symptoms; ["a,b","c"] flattens to a,
				// b, c in that order. Null elements are skipped.
				for (int i = 0; i < sas.size(); i++) {
					String s = sas.getString(i);
					if (s == null) {
						continue;
					}

					// For an element "," split returns an empty array, which is skipped; for "" it
					// returns one empty string, which is added.
					String[] str = s.split(",");
					if (str == null || str.length <= 0) {
						continue;
					}
					for (int j = 0; j < str.length; j++) {
						model.symptomrecords.add(str[j]);
					}
				}
			}

			if (datajo.containsKey("attacktime")) {
				model.attacktime = datajo.getIntValue("attacktime");
			}
			if(datajo.containsKey("mood")){
				model.mood=datajo.getString("mood");
			}
		}
		EventBus.getDefault().post(model);
	}

	@Override
	protected void onPreRequest() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void cancel() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	protected void doRequest() {
		// No extra fields are added; the server answers from the base parameters alone.
		RequestParams rp=getRequestParams();
		
		httpClient.post(getUrl("main_record_disease_getpef_url"), rp,this);
	}

}
