/*
 * Sends a phone number and the code the user entered to the regist_get_maskcode_verfiy_url
 * endpoint, and lets IdentifyCodeVerfiyProc interpret the reply. As in IdentifyCodeRequest, the
 * Request base class calls onPreRequest and onPostRequest around the call; they show and dismiss
 * the progress dialog made in the constructor.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.mode.IModel;
import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.IdentifyCodeVerfiyProc;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

/**
 * 校验验证码
 */
public class IdentifyCodeVerifyRequest extends Request {

    private ProgressDialog dialog;
    private String phone;
    private String identifyCode;

    public IdentifyCodeVerifyRequest(Context mContext, String phone, String identifyCode) {
        super(mContext);
        this.phone = phone;
        this.identifyCode = identifyCode;
        dialog = ProgressDialog.createDialog(mContext);
    }

    @Override
    protected void onPostRequest(IModel model) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPreRequest() {
        if (dialog != null) {
            dialog.show();
        }

    }

    @Override
    protected IProcess getProcess() {
        return new IdentifyCodeVerfiyProc(mContext);
    }

    @Override
    protected void doRequest() {
        // Built from scratch rather than from getRequestParams, so the form carries only phone and
        // verifyCode.
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("verifyCode", identifyCode);
        httpClient.post(getUrl("regist_get_maskcode_verfiy_url"), params, this);
    }


}
