/*
 * Fetches the medicine unit list and posts a PrescribedMedicationUnitModel on the default EventBus
 * from both callbacks, so subscribers to that type receive every outcome. The progress dialog is
 * shown in onPreRequest and dismissed before either post. Parsing follows the prescribed
 * medication list: each element of data.list becomes a PrscribeMedicationData with only the
 * present keys copied, appended in server order.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.PrescribedMedicationUnitModel;
import com.evrovik.mode.PrscribeMedicationData;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class PrescribedMedicationUnitListReuest extends BaseRequest {
    Context mContext;
    public static String START = "start";
    private ProgressDialog dialog;

    public PrescribedMedicationUnitListReuest(Context context) {
        super(context);
        this.mContext = context;
        dialog = ProgressDialog.createDialog(mContext);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if (dialog != null) {
            dialog.dismiss();
        }
        // On failure the model keeps its default isSuccess; code and msg are set only when the
        // error body parses to an object.
        PrescribedMedicationUnitModel prescribedmdoel = new PrescribedMedicationUnitModel();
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
        PrescribedMedicationUnitModel prescribedmdoel = new PrescribedMedicationUnitModel();
        // Any reply that reaches onSuccess counts as success regardless of code; callers tell
        // server errors apart by code and msg.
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
                        // Here monitor is read as an Integer and is true only when it equals 1, so
                        // 1 gives true and 0 or 2 gives false.
                        _data.setMonitor(j.getInteger("monitor").intValue() == 1);
                    }
                    if (j.containsKey("drugunitname")) {
                        _data.setDrugunitname(j.getString("drugunitname"));
                    }
                    if (j.containsKey("medicinename")) {
                        _data.setMedicinename(j.getString("medicinename"));
                    }
                    // No noti key is read for units, so the notify flag is never set here.
                    if (j.containsKey("drugunitcode")) {
                        _data.setDrugunitcode(j.getString("drugunitcode"));
                    }
                    prescribedmdoel.list.add(_data);
                }
            }
        }
        EventBus.getDefault().post(prescribedmdoel);
    }

    @Override
    protected void onPreRequest() {
        if (dialog != null) {
            //显示圆形进度框
            dialog.show();
        }
    }

    /**
     * Cancels all requests the client holds for mContext, interrupting running ones, which can
     * include other requests started with the same context.
     */
    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void doRequest() {
        // The unit list needs no parameters beyond the base set from getRequestParams.
        RequestParams params = getRequestParams();//httpParams基础参数和Token
        httpClient.post(getUrl("getMedicineUnit"), params, this);
    }
}
