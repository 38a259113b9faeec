/*
 * Queries the server for the result of one payment, identified by the chargeId in the caller's
 * map, and broadcasts the outcome on the default EventBus as a PayResultModel. doRequest builds
 * the form parameters and posts them with this object as the response handler. onSuccess or
 * onFailure then posts one model, so subscribers get a reply on both paths.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.PayResultModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 获取订单的信息
 */
public class GetPayResultRequest extends BaseRequest {

    /**
     * Caller-supplied values; doRequest reads only the chargeId entry.
     */
    private HashMap<String, Object> params;

    public GetPayResultRequest(Context mContext, HashMap<String, Object> params) {
        super(mContext);
        this.params = params;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        JSONObject jo = JSONObject.parseObject(responseString);
        PayResultModel model = new PayResultModel();
        // isSuccess here only means the body parsed as a JSON object, not that code reports
        // success, so subscribers must inspect code as well. A missing forumid or paid key leaves
        // that field at the model's default.
        if (jo != null) {
            model.isSuccess = true;
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
            JSONObject dataJson = jo.getJSONObject("data");
            if (dataJson != null) {
                if (dataJson.containsKey("forumid")) {
                    model.setForumid(dataJson.getLongValue("forumid"));
                }
                if (dataJson.containsKey("paid")) {
                    model.setPaid(dataJson.getBooleanValue("paid"));
                }
            }
        }

        EventBus.getDefault().post(model);
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        super.onFailure(statusCode, headers, responseString, error);
        PayResultModel model = new PayResultModel();
        // Only isSuccess is set, so subscribers tell a failed call from a parsed one by this flag
        // alone.
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (httpClient != null) {
            // Passing true lets the library interrupt requests for mContext that are already
            // running, not just queued ones.
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        // chargeId is added on top of whatever getRequestParams already holds.
        params.put("chargeId", this.params.get("chargeId"));
        httpClient.post(this.mContext, getUrl("getPayResult"), params, this);
    }
}
