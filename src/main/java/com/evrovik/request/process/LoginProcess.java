/*
 * Turns the login response into a LoginModel and announces the outcome over EventBus. The model's
 * code decides which event is sent: code 1 posts a LoginFailedModel, and code 0 posts the filled
 * LoginModel. When the response carries a data object, the user's profile is copied into the
 * model. A predicted PEF is then worked out from that profile and saved to preferences under
 * "pef".
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.IModel;
import com.evrovik.mode.LoginFailedModel;
import com.evrovik.mode.LoginModel;
import com.evrovik.util.PEFAndFEV1Util;
import com.evrovik.util.PUtil;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 获取登录请求处理类
 *
 */
public class LoginProcess extends Process {
    private String loginName;
    private String password;

    public LoginProcess(Context mContext, String loginName, String password) {
        super(mContext);
        this.loginName = loginName;
        this.password = password;
    }

    @Override
    public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
        LoginModel model = new LoginModel();
        LoginFailedModel lfmodel = new LoginFailedModel();
        // isSuccess only means the HTTP request succeeded; whether the login succeeded is carried
        // by code.
        model.isSuccess = true;
        JSONObject jo = JSONObject.parseObject(responseString);
        if (jo != null) {
            model.code = jo.getIntValue("code");
            // Posting the failure event does not stop parsing, so the data block is still read and
            // the model is still returned.
            if (1 == model.code) {
                EventBus.getDefault().post(lfmodel);
            }

            model.msg = jo.getString("msg");
            JSONObject data = jo.getJSONObject("data");
            if (data != null) {
                model.userId = data.getString("userId");
                model.nickName = data.getString("nickname");
                model.hasfullinfo = data.getBooleanValue("hasfullinfo");
                model.age = data.getIntValue("age");
                model.height = data.getIntValue("height");
                model.weight = data.getFloatValue("weight");
                model.sex = data.getString("sex");
                model.diseasename = data.getString("diseasename");

                /**
                 * 保存登录之后计算PEF
                 */
                int height = model.height;
                int age = model.age;
                String sex = model.sex;
                // The PEF is cast to int before saving, so 452.8 is stored as 452.
                double pef = PEFAndFEV1Util.getPEF(age, height, sex);
                PUtil.getInstance(mContext).saveInt("pef", (int) pef);
            }
            // Codes other than 0 and 1, such as 2, post no event, and neither does a response that
            // parses to null.
            if (model.code == 0) {
                EventBus.getDefault().post(model);
            }
        }
        return model;
    }

    @Override
    public IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LoginModel model = new LoginModel();
        // No event is posted on failure, so only the caller sees this model.
        model.isSuccess = false;/* 请求失败 */
        return model;
    }
}
