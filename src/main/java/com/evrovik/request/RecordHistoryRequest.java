/*
 * Queries disease records for one selected date and reports only the server's code and msg to
 * subscribers as a RecordHistoryModel on the EventBus. Failure also posts a model, so listeners
 * are answered either way. No progress dialog is used.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.RecordHistoryModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class RecordHistoryRequest extends BaseRequest {

	private ConsuMedicineService daoService;

	/**
	 * Sent verbatim as "selectDate".
	 */
	private String selectDate;
	public RecordHistoryRequest(Context context, String selectDate) {
		super(context);
		this.selectDate = selectDate;
		DBHelper helper = DBHelper.getInstance();
		daoService = helper
				.getDAOService(ConsuMedicineService.class);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// The failure model keeps the model's default code and msg.
		RecordHistoryModel model = new RecordHistoryModel();
		EventBus.getDefault().post(model);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		// Only code and msg are copied from the reply; any other part of the response is not read.
		JSONObject jo = JSONObject.parseObject(responseString);
		RecordHistoryModel model = new RecordHistoryModel();
		model.code = jo.getIntValue("code");
		model.msg = jo.getString("msg");
		EventBus.getDefault().post(model);
	}

	/**
	 * Left empty, so this query shows no progress UI.
	 */
	@Override
	protected void onPreRequest() {
	}

	public void cancel() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	protected void doRequest() {
		RequestParams rp = getRequestParams();
		rp.put("selectDate", selectDate);
		httpClient.post(getUrl("main_record_disease_query_url"), rp, this);
	}

}
