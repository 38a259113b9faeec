/*
 * Fetches the cat_text_info result from the server and republishes it on the default EventBus as a
 * CatTestModel. A ProgressDialog built with the request is shown in onPreRequest and dismissed in
 * whichever callback ends the call, so it does not stay up after success or failure. onSuccess
 * copies code, msg and the optional data object into a CatTestInfo. onFailure posts a model with
 * isSuccess false and an empty msg, so subscribers get one CatTestModel for each completed call.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.service.CatTestInfo;
import com.evrovik.mode.CatTestModel;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class CatTextInfoRequest extends BaseRequest {

    private ProgressDialog dialog;

    public CatTextInfoRequest(Context mContext) {
        super(mContext);
        dialog = ProgressDialog.createDialog(mContext);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // No response body is read on failure, so code keeps the model's default and subscribers
        // can only rely on isSuccess being false.
        CatTestModel model = new CatTestModel();
        model.isSuccess = false;
        model.msg = "";
        EventBus.getDefault().post(model);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        System.out.println("responseString:" + responseString);
        if (dialog != null) {
            dialog.dismiss();
        }

        JSONObject jo = JSONObject.parseObject(responseString);
        CatTestModel model = new CatTestModel();

        // isSuccess here means the HTTP call completed, not that code is 0. For example, a body
        // with code 3 still posts isSuccess true with code 3, so subscribers must test code
        // themselves.
        model.isSuccess = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        JSONObject datajo = jo.getJSONObject("data");
        if (datajo != null) {
            CatTestInfo catTestInfo = new CatTestInfo();
            // Each field is set only when its key exists, so a missing key leaves the CatTestInfo
            // default. When data is absent, catTestInfo is never assigned on the model.
            if (datajo.containsKey("resulttitle")) {
                catTestInfo.setResulttitle(datajo.getString("resulttitle"));
            }
            if (datajo.containsKey("score")) {
                catTestInfo.setScore(datajo.getString("score"));
            }
            if (datajo.containsKey("testdate")) {
                catTestInfo.setTestdate(datajo.getString("testdate"));
            }
            model.catTestInfo = catTestInfo;
        }
        EventBus.getDefault().post(model);
    }

    @Override
    protected void onPreRequest() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }

    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();

        // Only the common parameters from getRequestParams are sent; this request adds none of its
        // own.
        httpClient.post(getUrl("cat_text_info"), params, this);
    }
}
