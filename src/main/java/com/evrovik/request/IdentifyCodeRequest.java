/*
 * Asks the server to send a verification code to a phone number. The code is for registration, or
 * for password recovery when requestType is resetPwd. The Request base class calls onPreRequest
 * and onPostRequest around the exchange; they show and dismiss the progress dialog created in the
 * constructor. IdentifyCodeProc handles the reply.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.mode.IModel;
import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.IdentifyCodeProc;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

/**
 * 获取验证码
 */
public class IdentifyCodeRequest extends Request {

    private String phone;
    private ProgressDialog dialog;
    //标示请求类型,默认为注册;
    private String requestType;


    public IdentifyCodeRequest(Context mContext, String phone, String requestType) {
        super(mContext);
        this.phone = phone;
        this.requestType = requestType;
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
    public void doRequest() {
        // A fresh RequestParams is used instead of getRequestParams, so only phone is sent and
        // nothing the base class would add.
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        String url = getUrl("regist_get_maskcode_url");
        //找回密码请求
        if (requestType != null && requestType.equals("resetPwd")) {
            url = getUrl("find_pwd_get_maskcode_verfiy_url");
        }
        httpClient.post(url, params, this);
    }


    @Override
    protected IProcess getProcess() {
        return new IdentifyCodeProc(mContext);
    }
}
