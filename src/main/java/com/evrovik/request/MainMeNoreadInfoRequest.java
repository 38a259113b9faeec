/*
 * Fetches the user's unread counts and posts them as a MessageNumberModel on the default EventBus.
 * doRequest sends userId to the URL under main_me_noreadcounts_url, with this object as the
 * handler. Only onSuccess posts a model, so a failed request sends no event at all.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.MessageNumberModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class MainMeNoreadInfoRequest extends BaseRequest {
    private String iUserId;

    public MainMeNoreadInfoRequest(Context mContext, String iUserId) {
        super(mContext);
        this.iUserId = iUserId;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);

        // Each count is set only when its key is present, so missing counts keep the model's
        // starting value. A body that parses to null still posts a model marked successful.
        JSONObject jo = JSONObject.parseObject(responseString);
        MessageNumberModel model = new MessageNumberModel();
        model.isSuccess = true;

        if (jo != null) {
            JSONObject datajo = jo.getJSONObject("data");
            if (datajo != null) {
                if (datajo.containsKey("wendacounts")) {
                    model.data.ask_new_num = datajo.getInteger("wendacounts");
                }
                if (datajo.containsKey("noticecounts")) {
                    model.data.msg_new_num = datajo.getInteger("noticecounts");
                }
                if (datajo.containsKey("advicecounts")) {
                    model.data.advicecounts = datajo.getInteger("advicecounts");
                }
            }
        }
        EventBus bus = EventBus.getDefault();
        bus.post(model);
    }

    /**
     * Cancels every request the client holds for this context, not only this one.
     */
    public void cancle() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        params.put("userId", iUserId);
        httpClient.post(getUrl("main_me_noreadcounts_url"), params, this);
    }

}
