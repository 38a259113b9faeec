/*
 * Reports that a scheduled medicine dose was taken and, once the server accepts, marks the local
 * state record as used. doRequest sends the medicine name from the set and a time built from the
 * state. Results go to the OnUseMedicineFinish callback, which may be null, instead of the
 * EventBus. On code 0 the state is set to 1 and saved through ConsuMedicineService before the
 * callback runs, so the listener already sees the updated record.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.UseMedicineSet;
import com.evrovik.dao.UseMedicineState;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.RecordUseMedicineModel;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class RecordUseMedicineSubmitRequest extends BaseRequest {

	private ProgressDialog dialog;

	private UseMedicineSet medicineSet;

	private UseMedicineState medicineState;

	private ConsuMedicineService daoService;

	private OnUseMedicineFinish onUseMedicineFinish;

	/**
	 * One callback receives the model for both success and failure.
	 */
	public interface OnUseMedicineFinish {
		void onFinish(RecordUseMedicineModel model);
	}

	public RecordUseMedicineSubmitRequest(Context context,
			OnUseMedicineFinish onUseMedicineFinish,
			UseMedicineState medicineState, UseMedicineSet medicineSet) {
		super(context);
		this.medicineState = medicineState;
		this.medicineSet = medicineSet;
		this.onUseMedicineFinish = onUseMedicineFinish;
		dialog = ProgressDialog.createDialog(context);
		DBHelper helper = DBHelper.getInstance();
		daoService = helper
				.getDAOService(ConsuMedicineService.class);

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if (dialog != null) {
			dialog.dismiss();
		}
		RecordUseMedicineModel model = new RecordUseMedicineModel();
		// Failure is reported as code 1 with isSuccess false; msg is not set.
		model.code = 1;
		model.isSuccess = false;
		if (onUseMedicineFinish != null) {
			onUseMedicineFinish.onFinish(model);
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
		RecordUseMedicineModel model = new RecordUseMedicineModel();
		model.code = jo.getIntValue("code");
		model.msg = jo.getString("msg");
		// Only code 0 counts as success.
		model.isSuccess = model.code == 0;
		if (model.isSuccess) {
			// This changes the caller's UseMedicineState object itself before saving, so the
			// caller's reference also shows state 1.
			medicineState.setState(1);
			daoService.updateUseState(medicineState);
		}
		if (onUseMedicineFinish != null) {
			onUseMedicineFinish.onFinish(model);
		}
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
		RequestParams rp = getRequestParams();
		rp.put("drugName", medicineSet.getMedicineName());
		// Date and use time are joined with one space: "D" and "T" give "D T".
		rp.put("time",
				medicineState.getCurrentDate() + " "
						+ medicineState.getUsetime());
		httpClient.post(getUrl("main_record_disease_usemedicine_submit_url"),
				rp, this);
	}
}
