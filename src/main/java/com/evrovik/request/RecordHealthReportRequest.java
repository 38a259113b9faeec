/*
 * Fetches the health report from a start date and delivers it to subscribers as a
 * RecordReportModel on the EventBus. onPreRequest shows a progress dialog, doRequest posts
 * startDate, and each callback dismisses the dialog and posts a model, so subscribers hear back on
 * both outcomes. On failure the model is empty with isSuccess false. On success it carries the six
 * counters from "data" and one FengZhi entry per element of "data.list".
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.RecordReportModel;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 健康报告Request
 */
public class RecordHealthReportRequest extends BaseRequest {

    private ProgressDialog dialog;
    /**
     * Sent exactly as the caller passed it; no format is enforced here.
     */
    private String startDate;

    public RecordHealthReportRequest(Context context, String startDate) {
        super(context);
        this.startDate = startDate;
        dialog = ProgressDialog.createDialog(context);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (dialog != null) {
            dialog.dismiss();
        }
        RecordReportModel model = new RecordReportModel();
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (dialog != null) {
            dialog.dismiss();
        }

        // Every space is stripped before parsing, including spaces inside string values: a "date"
        // of "a b" arrives as "ab", and "msg" loses its spaces too.
        JSONObject jo = JSONObject.parseObject(responseString.replaceAll(" ", ""));

        RecordReportModel model = new RecordReportModel();
        // isSuccess stays false on this path as well, so subscribers must read code to tell the
        // outcome.
        model.isSuccess = false;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        JSONObject datajo = jo.getJSONObject("data");
        // Without "data" the counters keep the model's defaults and no FengZhi entries are added.
        if (datajo != null) {
            // getIntValue yields 0 for an absent key, so a missing counter reads as 0.
            model.cough = datajo.getIntValue("cough");
            model.other = datajo.getIntValue("other");
            model.breathing = datajo.getIntValue("breathing");
            model.aidDrug = datajo.getIntValue("aidDrug");
            model.nightWake = datajo.getIntValue("nightWake");
            model.limitation = datajo.getIntValue("limitation");

            JSONArray jas = datajo.getJSONArray("list");
            if (jas != null) {
                // Entries are added in the server's order; a missing morning or night value
                // becomes 0.
                for (int i = 0; i < jas.size(); i++) {
                    JSONObject joj = jas.getJSONObject(i);
                    RecordReportModel.FengZhi fz = new RecordReportModel.FengZhi();
                    fz.morning = joj.getIntValue("morning");
                    fz.night = joj.getIntValue("night");
                    fz.date = joj.getString("date");

                    model.fzs.add(fz);
                }
            }
        }

        EventBus.getDefault().post(model);
    }

    @Override
    protected void onPreRequest() {
        dialog.show();
    }

    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void doRequest() {
        RequestParams requestParams = getRequestParams();
        requestParams.put("startDate", startDate);
        httpClient.post(getUrl("main_record_health_report_url"), requestParams, this);
    }

}
