/*
 * Asks the server whether the app needs an update and posts a VersionModel on the default EventBus
 * whether the call succeeds or fails. doRequest sends the caller's appVersion, with fixed type and
 * apptype values, to the URL under check_version_url and uses this object as the response handler.
 * onSuccess or onFailure then builds the model that subscribers receive.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.VersionModel;
import com.evrovik.util.Util;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class LoadVersionNameRequest extends BaseRequest {
    private HashMap<String, Object> params;

    public LoadVersionNameRequest(Context mContext, HashMap<String, Object> params) {
        super(mContext);
        this.params = params;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);

        VersionModel model = new VersionModel();
        model.isSuccess = true;

        // Fields are copied only when the data object and each key exist. A response without data
        // still posts a model marked successful with nothing else set.
        JSONObject jo = JSONObject.parseObject(responseString);
        JSONObject data = jo.getJSONObject("data");
        if (data != null) {
            if (data.containsKey("updateurl")) {
                String path = Util.getPicUrl(data.getString("updateurl"));
                model.setUpdateurl(path);
            }
            if (data.containsKey("needupdate")) {
                model.setNeedupdate(data.getString("needupdate"));
            }
        }

        EventBus.getDefault().post(model);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);

        VersionModel model = new VersionModel();
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onCancel() {
        // Cancels every request the client holds for this context, not only this one, and lets
        // running ones be interrupted.
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void doRequest() {

        RequestParams params = getRequestParams();
        params.put("type", 0);
        params.put("apptype", 1);
        params.put("appVersion", this.params.get("appVersion"));

        httpClient.post(getUrl("check_version_url"), params, this);
    }

}
