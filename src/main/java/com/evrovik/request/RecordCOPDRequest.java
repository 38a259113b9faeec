/*
 * Loads the COPD diary entry into a RecordCDPDModel and posts it on the default EventBus. It shows
 * the progress dialog in onPreRequest and dismisses it in both callbacks. On success, the server's
 * code and msg are copied, and each diary field in data is set only when its key is present, so
 * missing keys keep the diary object's own values. Subscribers get one model per request, however
 * the request ends.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.RecordCDPDModel;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * Loads the COPD diary and posts a RecordCDPDModel. On failure it posts an empty RecordCDPDModel.
 */
public class RecordCOPDRequest extends BaseRequest {

	private ProgressDialog dialog;

	public RecordCOPDRequest(Context mContext) {
		super(mContext);
		dialog = ProgressDialog.createDialog(mContext);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// There is no super call and no code or msg here, so the posted model carries none of the
		// server's error text.
		if (dialog != null) {
			dialog.dismiss();
		}
		RecordCDPDModel cdpd = new RecordCDPDModel();
		EventBus.getDefault().post(cdpd);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		// Prints the full reply body to standard output on every success.
		System.out.println("responseString:" + responseString);
		if (dialog != null) {
			dialog.dismiss();
		}
		JSONObject jo = JSONObject.parseObject(responseString);

		RecordCDPDModel cdpd = new RecordCDPDModel();

		cdpd.code = jo.getIntValue("code");
		cdpd.msg = jo.getString("msg");
		JSONObject datajo = jo.getJSONObject("data");
		if (datajo != null) {
			// haveDate shows whether data has any keys at all: {} gives false, while
			// {"mood":"..."} gives true. When data is absent, haveDate is not set.
			if (datajo.size() == 0) {
				cdpd.copdDirary.setHaveDate(false);
			} else {
				cdpd.copdDirary.setHaveDate(true);
			}
			// getIntValue yields 0 for a null value, so a present key holding null becomes 0
			// rather than being skipped.
			if(datajo.containsKey("attacktime")){
				cdpd.copdDirary.setAttacktime(datajo.getIntValue("attacktime"));
			}
			if(datajo.containsKey("exerciseaim")){
				cdpd.copdDirary.setExerciseaim(datajo.getIntValue("exerciseaim"));
			}
			if(datajo.containsKey("createtime")){
				cdpd.copdDirary.setCreatetime(datajo.getString("createtime"));
			}
			if(datajo.containsKey("exerciseamount")){
				cdpd.copdDirary.setExerciseamount(datajo.getIntValue("exerciseamount"));
			}
			if(datajo.containsKey("exercisemost")){
				cdpd.copdDirary.setExercisemost(datajo.getIntValue("exercisemost"));
			}
			if(datajo.containsKey("exercisemost")){
				cdpd.copdDirary.setExercisemost(datajo.getIntValue("exercisemost"));
			}
			if(datajo.containsKey("inhospital")){
				cdpd.copdDirary.setInhospital(datajo.getIntValue("inhospital"));
			}
			if(datajo.containsKey("mMRCcomplete")){
				cdpd.copdDirary.setmMRCcomplete(datajo.getIntValue("mMRCcomplete"));
			}
			if(datajo.containsKey("mood")){
				cdpd.copdDirary.setMood(datajo.getString("mood"));
			}
			if(datajo.containsKey("oxygencure")){
				cdpd.copdDirary.setOxygencure(datajo.getString("oxygencure"));
			}
			if(datajo.containsKey("symptomrecord")){
				cdpd.copdDirary.setSymptomrecord(datajo.getString("symptomrecord"));
			}
			if(datajo.containsKey("heartrate")){
				cdpd.copdDirary.setHeartrate(datajo.getIntValue("heartrate"));
			}
			if(datajo.containsKey("bloodoxygen")){
				cdpd.copdDirary.setBloodoxygen(datajo.getIntValue("bloodoxygen"));
			}
			if(datajo.containsKey("borgtestresultdes")){
				cdpd.copdDirary.setBorgtestresultdes(datajo.getString("borgtestresultdes"));
			}
			if(datajo.containsKey("borgtestresult")){
				cdpd.copdDirary.setBorgtestresult(datajo.getString("borgtestresult"));
			}
		}
		EventBus.getDefault().post(cdpd);
	}

	@Override
	protected void onPreRequest() {
		if (dialog != null) {
			// 显示圆形进度框
			dialog.show();
		}
	}

	/**
	 * Cancels every request the client holds for mContext, interrupting running ones.
	 */
	public void cancel() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();// httpParams基础参数和Token
		httpClient.post(getUrl("url_page_getcopd"), params, this);
	}

}
