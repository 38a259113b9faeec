/*
 * Deletes one treatment record on the server and posts the outcome as a SeeDoctorRecordModelA on
 * the default EventBus. A progress dialog made in the constructor is shown when the request starts
 * and dismissed on both success and failure. A failure posts nothing.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.SeeDoctorRecordModelA;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 删除看病记录
 */
public class SeeDoctorRecordDeleteRequest extends BaseRequest {

    private ProgressDialog dialog;
    private HashMap<String, Object> params;

    public SeeDoctorRecordDeleteRequest(Context mContext,HashMap<String, Object> params) {
        super(mContext);
        this.params = params;
        // Created here so doRequest can show it without a null check.
        dialog = ProgressDialog.createDialog(mContext);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (dialog != null)dialog.dismiss();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // Only code 0 counts as deleted; another code posts isSuccess false with the server's msg.
        super.onSuccess(statusCode, headers, responseString);
        if (dialog != null)dialog.dismiss();
        SeeDoctorRecordModelA seeDoctorRecordModelA = new SeeDoctorRecordModelA();
        JSONObject jo = JSONObject.parseObject(responseString);
        // A body that parses to null leaves code and msg at the model's defaults, and isSuccess is
        // then computed from that default code.
        if (jo != null) {
            seeDoctorRecordModelA.code = jo.getIntValue("code");
            seeDoctorRecordModelA.msg = jo.getString("msg");
        }
        seeDoctorRecordModelA.isSuccess = seeDoctorRecordModelA.code == 0;
        // Only success gets a toast; a server-side refusal is left to the EventBus subscribers to
        // report.
        if (seeDoctorRecordModelA.isSuccess) DialogUtil.showToast(mContext,"成功");
        EventBus.getDefault().post(seeDoctorRecordModelA);
    }


    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }

    }

    @Override
    protected void doRequest() {
        dialog.show();
        RequestParams rp = getRequestParams();
        // The caller's id entry is sent under the name treatmentrecordid.
        rp.put("treatmentrecordid", params.get("id"));
        rp.put("usercode", params.get("usercode"));
        httpClient.post(getUrl("delete_doctor_record"), rp, this);
    }
}
