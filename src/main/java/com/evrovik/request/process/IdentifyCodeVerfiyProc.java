/*
 * Turns the reply to a verification-code check into an IdentifyCodeVerfiyModel. onSuccess marks
 * the request delivered and copies code and msg from the JSON body, and onFailure returns a model
 * flagged unsuccessful.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.IModel;
import com.evrovik.mode.IdentifyCodeVerfiyModel;

import org.apache.http.Header;

/**
 * 验证码校验请求处理类
 *
 */
public class IdentifyCodeVerfiyProc extends Process {

    public IdentifyCodeVerfiyProc(Context mContext) {
        super(mContext);
    }

    @Override
    public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
        IdentifyCodeVerfiyModel model = new IdentifyCodeVerfiyModel();
        // isSuccess only reports that the HTTP exchange completed; the server's verdict is carried
        // by code and msg.
        model.isSuccess = true;
        JSONObject jo = JSONObject.parseObject(responseString);
        if (jo != null) {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
        }
        return model;
    }

    @Override
    public IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        IdentifyCodeVerfiyModel model = new IdentifyCodeVerfiyModel();
        model.isSuccess = false;
        return model;
    }
}
