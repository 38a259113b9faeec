/*
 * Unbinds the device with the given code and posts an UnbindDeviceModel with the result on
 * EventBus. execute runs the base execution and then shows a progress dialog, and each response
 * callback dismisses it before anything else. Success requires a parsed body with code 0. A
 * failure still passes along code and msg when Util.parseJsonObject yields an object. onCancel
 * also cancels the client's requests for mContext, which doRequest uses to tag its post.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.UnbindDeviceModel;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 解绑设备
 * 
 */
public class UnbindDeviceRequest extends BaseRequest {
    private ProgressDialog progressDialog;
    private String mDeviceCode;

    public UnbindDeviceRequest(Context mContext, String deviceCode) {
        super(mContext);
        mDeviceCode = deviceCode;
        progressDialog = ProgressDialog.createDialog(mContext);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // Dismissed before the base handler and the parsing below run, so the dialog closes even
        // if either throws.
        progressDialog.dismiss();
        super.onSuccess(statusCode, headers, responseString);
        UnbindDeviceModel model = new UnbindDeviceModel();
        JSONObject jo = JSON.parseObject(responseString);
        if (jo != null) {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
        }

        // isSuccess is only set true here for code 0; otherwise it keeps the model's initial
        // value.
        if (model.code == 0) {
            model.isSuccess = true;
        }
        EventBus.getDefault().post(model);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        progressDialog.dismiss();
        super.onFailure(statusCode, headers, responseString, throwable);
        UnbindDeviceModel model = new UnbindDeviceModel();
        JSONObject jo = Util.parseJsonObject(responseString);
        if (jo != null) {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
        }
        // Whatever code the failure body carries, isSuccess is forced to false.
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    public void execute() {
        // The dialog is shown only after super.execute returns, not in onPreRequest.
        super.execute();
        progressDialog.show();
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        params.put("devicecode", mDeviceCode);
        httpClient.post(mContext, getUrl("unbindDevice"), params, this);
    }

}
