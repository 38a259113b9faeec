/*
 * Reads the salt sent by the server. onSuccess parses the JSON body into a SaltModel and, when
 * data carries a non-empty salt1, both sets it on the model and stores it through PUtil under the
 * key "salt1". onFailure returns an empty model flagged unsuccessful.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.IModel;
import com.evrovik.mode.SaltModel;
import com.evrovik.util.PUtil;
import com.evrovik.widget.calendar.StringUtil;

import org.apache.http.Header;

/**
 * 获取salt请求处理类
 *
 */
public class GetSaltProcess extends Process {

    public GetSaltProcess(Context mContext) {
        super(mContext);
    }

    @Override
    public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
        SaltModel model = new SaltModel();
        JSONObject jo = JSON.parseObject(responseString);
        if (jo != null) {
            // Unlike the sibling handlers, isSuccess becomes true only when the body parses to an
            // object, so a null parse returns a model with isSuccess at its default.
            model.isSuccess = true;
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
            JSONObject data = jo.getJSONObject("data");
            if (data != null && data.containsKey("salt1")) {
            	String salt1 = data.getString("salt1");
            	// An empty or null salt1 neither reaches the model nor overwrites the stored
            	// value.
            	if(!StringUtil.isNullOrEmpty(salt1)) {
                    model.setSalt1(salt1);
                    PUtil.getInstance(mContext).saveString("salt1", salt1);
            	}
            }
        }
        return model;
    }

    @Override
    public IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        SaltModel model = new SaltModel();
        model.isSuccess = false;
        return model;
    }
}
