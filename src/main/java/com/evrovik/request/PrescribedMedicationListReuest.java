/*
 * Fetches the prescribed medication list and posts one PrescribedMedicationModel on the default
 * EventBus, whether the request succeeds or fails, so callers learn the outcome only by
 * subscribing to that type. onPreRequest shows the progress dialog created in the constructor
 * unless a pullType was given. Both response callbacks dismiss the dialog before posting. On
 * success, each element of data.list becomes a PrscribeMedicationData, and only the fields whose
 * keys are present are set.
 */
package com.evrovik.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.PrescribedMedicationModel;
import com.evrovik.mode.PrscribeMedicationData;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class PrescribedMedicationListReuest extends BaseRequest {
	Context mContext;
	public static String START = "start";
	private ProgressDialog dialog;
	/**
	 * Null or empty means a normal load with the spinner; any other value stops onPreRequest from
	 * showing the dialog.
	 */
	private String pullType;

	public PrescribedMedicationListReuest(Context context, String pullType) {
		super(context);
		this.mContext = context;
		dialog = ProgressDialog.createDialog(mContext);
		this.pullType = pullType;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
						  String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		if (dialog != null) {
			dialog.dismiss();
		}
		// A failure still posts a model, with isSuccess left at its default; code and msg are
		// filled only when the error body parses to an object.
		PrescribedMedicationModel prescribedmdoel = new PrescribedMedicationModel();
		JSONObject jo = Util.parseJsonObject(responseString);
		if (jo != null) {
			prescribedmdoel.code = jo.getIntValue("code");
			prescribedmdoel.msg = jo.getString("msg");
		}

		EventBus.getDefault().post(prescribedmdoel);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
						  String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (dialog != null) {
			dialog.dismiss();
		}
		JSONObject jo = JSONObject.parseObject(responseString);
		PrescribedMedicationModel prescribedmdoel = new PrescribedMedicationModel();
		// isSuccess is true for any reply that reached onSuccess, whatever code the server
		// returns, so subscribers have to check code themselves.
		prescribedmdoel.isSuccess = true;
		prescribedmdoel.code = jo.getIntValue("code");
		prescribedmdoel.msg = jo.getString("msg");
		// A missing "data" or "list" still posts a model with an empty list.
		JSONObject datajo = jo.getJSONObject("data");
		if (datajo != null) {
			JSONArray data = datajo.getJSONArray("list");
			if (data != null) {
				int count = data.size();
				for (int i = 0; i < count; i++) {
					JSONObject j = data.getJSONObject(i);
					PrscribeMedicationData _data = new PrscribeMedicationData();
					if (j.containsKey("prescribedcode")) {
						_data.setPrescribedcode(j.getString("prescribedcode"));
					}
					if (j.containsKey("medicinecode")) {
						_data.setMedicinecode(j.getString("medicinecode"));
					}
					if (j.containsKey("monitor")) {
						// The flag is true only when the value's string form is "1": 1 or "1"
						// gives true, while 0, "0" or a null value gives false.
						_data.setMonitor("1".equals(j.getString("monitor")) ? true : false);
					}
					if (j.containsKey("drugunitname")) {
						_data.setDrugunitname(j.getString("drugunitname"));
					}
					if (j.containsKey("medicinename")) {
						_data.setMedicinename(j.getString("medicinename"));
					}
					if (j.containsKey("noti")) {
						_data.setNotify("1".equals(j.getString("noti")) ? true : false);
					}
					if (j.containsKey("drugunitcode")) {
						_data.setDrugunitcode(j.getString("drugunitcode"));
					}
					// Entries are appended in server order, one per array element, even when none
					// of the keys matched.
					prescribedmdoel.list.add(_data);
				}
			}
		}
		EventBus.getDefault().post(prescribedmdoel);
	}

	@Override
	protected void onPreRequest() {
		if (dialog != null && TextUtils.isEmpty(this.pullType)) {
			//显示圆形进度框
			//再次申请的时候不显示
			dialog.show();
		}
	}

	/**
	 * Cancels every request the client holds for mContext, interrupting running ones, not only
	 * this request.
	 */
	public void cancel() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();//httpParams基础参数和Token
		httpClient.post(getUrl("getPrescribedmMedication"), params, this);
	}
}
