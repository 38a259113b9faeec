/*
 * Submits the result of one task entry and reports the outcome as a RequestSuccessModel over
 * EventBus. Both callbacks post exactly one model, so a subscriber gets an event for every
 * response. On either path, isSuccess follows whether the body's code is zero.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.RequestSuccessModel;
import com.evrovik.util.Util;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class CommitTaskRequest extends BaseRequest
{
    private HashMap<String, Object> params;

    public CommitTaskRequest(Context context, HashMap<String, Object> params)
    {
        super(context);
        this.params = params;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
            String responseString)
    {
        super.onSuccess(statusCode, headers, responseString);
        RequestSuccessModel model = new RequestSuccessModel();
        // If parsing yields null, the model is posted with its default fields.
        JSONObject jo = JSON.parseObject(responseString);
        if (jo != null)
        {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
            if (model.code == 0)
            {
                model.isSuccess = true;
            }
            else
            {
                model.isSuccess = false;
            }
        }
        EventBus.getDefault().post(model);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            String responseString, Throwable throwable)
    {
        super.onFailure(statusCode, headers, responseString, throwable);
        RequestSuccessModel model = new RequestSuccessModel();
        // An HTTP failure can still carry a JSON body, so its code decides isSuccess here too; a
        // code of 0 in an error response still counts as success.
        JSONObject jo = Util.parseJsonObject(responseString);
        if (jo != null)
        {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
            if (model.code == 0)
            {
                model.isSuccess = true;
            }
            else
            {
                model.isSuccess = false;
            }
        }
        EventBus.getDefault().post(model);
    }

    @Override
    protected void doRequest()
    {
        RequestParams params = getRequestParams();
        // The map must hold taskdetailid, startDate and result; each is sent under the same key.
        params.put("taskdetailid", this.params.get("taskdetailid"));
        params.put("startDate", this.params.get("startDate"));
        params.put("result", this.params.get("result"));
        httpClient.post(getUrl("commit_task_url"), params, this);
    }
}
