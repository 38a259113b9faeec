/*
 * Saves one drug-use record against a medical advice entry and reports the outcome as a
 * SaveDrugSuccessModel on the default EventBus. onPreRequest shows the dialog created in the
 * constructor, and doRequest posts five entries copied from the caller's map. onSuccess or
 * onFailure dismisses the dialog and posts the model, with isSuccess telling the two apart.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.SaveDrugSuccessModel;
import com.evrovik.request.BaseRequest;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 用药情况保存(按照医嘱)
 *
 */
public class SaveAdviceDrugRecordRequest extends BaseRequest {

    private ProgressDialog dialog;

    private HashMap<String , Object> params ;

    public SaveAdviceDrugRecordRequest(Context mContext, HashMap<String, Object> params) {
        super(mContext);

        dialog = ProgressDialog.createDialog(mContext);

        this.params = params ;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if(dialog != null){
            dialog.dismiss();
        }

        SaveDrugSuccessModel model = new SaveDrugSuccessModel();

        // Parsed directly with JSON.parseObject, unlike onFailure, which goes through
        // Util.parseJsonObject and allows a null result.
        JSONObject jo = JSON.parseObject(responseString);

        model.isSuccess = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");

        EventBus.getDefault().post(model);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if(dialog != null){
            dialog.dismiss();
        }

        SaveDrugSuccessModel model = new SaveDrugSuccessModel();

        JSONObject jo = Util.parseJsonObject(responseString);

        model.isSuccess = false;

        // Without a parsable body, code and msg keep the model's defaults. The failure is still
        // posted, so subscribers hear of it either way.
        if(jo != null){
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
        }


        EventBus.getDefault().post(model);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (httpClient != null) {
            // Cancels every request this client holds for mContext, with interruption allowed, not
            // only this one.
            httpClient.cancelRequests(mContext, true);
        }

    }

    @Override
    protected void onPreRequest() {
        super.onPreRequest();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected void doRequest() {
        // This local params shadows the field: this.params is the caller's map, and params is the
        // outgoing RequestParams.
        RequestParams params = getRequestParams();
        params.put("medicinename", this.params.get("medicinename"));
        params.put("actualtime", this.params.get("actualtime"));
        params.put("drugadviceid", this.params.get("drugadviceid"));
        params.put("actualdosage", this.params.get("actualdosage"));
        params.put("medicinecode", this.params.get("medicinecode"));

        // Passing this as the handler routes the reply back to onSuccess or onFailure.
        httpClient.post(this.mContext, getUrl("saveAdviceDrugRecord"), params, this);
    }
}
