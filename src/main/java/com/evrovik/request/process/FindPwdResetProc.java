/*
 * Turns the reply to a password-reset request into a FindPasswordModel. onSuccess copies the
 * server's code and msg from the JSON body, and onFailure returns a model flagged unsuccessful
 * with nothing else set. The constructor's login name and password are only held in fields.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.FindPasswordModel;
import com.evrovik.mode.IModel;

import org.apache.http.Header;

/**
 * 找回密码重置请求处理类
 *
 */
public class FindPwdResetProc extends Process {
    private String loginName;
    private String password;

    public FindPwdResetProc(Context mContext, String loginName, String password) {
        super(mContext);
        this.loginName = loginName;
        this.password = password;
    }

    @Override
    public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
        FindPasswordModel model = new FindPasswordModel();
        // isSuccess is set before parsing, so a body that parses to null still yields isSuccess
        // true with code and msg left unset.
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
        FindPasswordModel model = new FindPasswordModel();
        model.isSuccess = false;
        return model;
    }
}
