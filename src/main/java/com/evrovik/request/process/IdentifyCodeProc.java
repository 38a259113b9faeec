/*
 * Handles the reply to a verification-code request and produces an IdentifyCodeModel. The model
 * says whether the request got through, whether the account counts as registered, and which code
 * the server returned. onSuccess reads code, msg and data.verifyCode from the JSON body, while
 * onFailure reports neither success nor registration.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.IModel;
import com.evrovik.mode.IdentifyCodeModel;

import org.apache.http.Header;

/**
 * 获取验证码请求处理类
 *
 */
public class IdentifyCodeProc extends Process {

    public IdentifyCodeProc(Context mContext) {
        super(mContext);
    }

    @Override
    public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
        IdentifyCodeModel model = new IdentifyCodeModel();
        model.isSuccess = true;

        JSONObject jo = JSONObject.parseObject(responseString);
        if (jo != null) {
            model.code=jo.getIntValue("code");
            // Server code 0 means registered. A missing code also reads as 0 through getIntValue
            // and therefore also counts as registered.
            if (model.code == 0) {
                /**有注册*/
                model.hasRegist = true;
            } else {
                model.hasRegist = false;
            }
            model.msg = jo.getString("msg");
            JSONObject data = jo.getJSONObject("data");
            if (data != null) {
                // identifyCode stays unset when the reply has no data object.
                model.identifyCode = data.getString("verifyCode");
            }
        }
        return model;
    }

    @Override
    public IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        IdentifyCodeModel model = new IdentifyCodeModel();
        model.isSuccess = false;/* 请求失败 */
        model.hasRegist = false;/*无注册*/
        return model;
    }
}
