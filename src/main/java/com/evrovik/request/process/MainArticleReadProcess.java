/*
 * Reports the result of marking an article as read. onSuccess returns a ReadSuccessModel whose
 * code is set to 0 only when the server answered with code 0. onFailure posts an unsuccessful
 * model on the default EventBus before returning it.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.IModel;
import com.evrovik.mode.ReadSuccessModel;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class MainArticleReadProcess extends Process {

    public MainArticleReadProcess(Context mContext) {
        super(mContext);
    }

    @Override
    public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
        ReadSuccessModel model = new ReadSuccessModel();
        model.isSuccess = true;
        JSONObject jo = JSONObject.parseObject(responseString);
        if (jo == null) {
            return model;
        }

        int code = jo.getIntValue("code");
        // A nonzero server code leaves model.code at its initial value, the same as for an
        // unparsed reply.
        if (code == 0) {
            model.code = 0;
        }
        return model;
    }

    @Override
    public IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        ReadSuccessModel model = new ReadSuccessModel();
        model.isSuccess = false;
        EventBus.getDefault().post(model);
        return model;
    }
}
