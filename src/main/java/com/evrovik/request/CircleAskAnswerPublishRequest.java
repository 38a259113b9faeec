/*
 * Publishes a new question with title, content, image names and chosen doctor codes. doRequest
 * merges the stored disease name with fields from the caller's map and posts them. When a response
 * arrives, the dialog is dismissed and msg is toasted. Only code 0 leads, after a delay, to an
 * AskAnswerModel flagged for refresh and a RequestSuccessModel being posted on EventBus. Failures
 * only close the dialog and post nothing.
 */
package com.evrovik.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.AskAnswerModel;
import com.evrovik.mode.RequestSuccessModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.PUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class CircleAskAnswerPublishRequest extends BaseRequest {

    private ProgressDialog dialog;
    private HashMap<String, Object> params;

    public CircleAskAnswerPublishRequest(Context mContext, HashMap<String, Object> params) {
        super(mContext);
        this.params = params;
        dialog = ProgressDialog.createDialog(mContext);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (dialog != null) {
            dialog.dismiss();
        }

        JSONObject jo = JSONObject.parseObject(responseString);
        final AskAnswerModel model = new AskAnswerModel();
        final RequestSuccessModel requestSuccessModel = new RequestSuccessModel();

        model.isSuccess = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        model.isRefresh = true;
        DialogUtil.showToast(mContext, model.msg);

        // The two events go out 1200 ms later through a Handler bound to the looper of the thread
        // running onSuccess, AskAnswerModel first and RequestSuccessModel second. Both models are
        // final so the Runnable can capture them.
        if (model.code == 0) {
            requestSuccessModel.code = 0;
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    EventBus.getDefault().post(model);
                    EventBus.getDefault().post(requestSuccessModel);
                }
            }, 1200);

        }
    }

    @Override
    protected void onPreRequest() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();

        // The disease name comes from PUtil storage rather than from the caller's map, and
        // defaults to an empty string when none is saved.
        String diseasename = PUtil.getInstance(mContext).getString("diseasename", "");
        params.put("diseasename", diseasename);
        params.put("usercode", this.params.get("usercode"));
        params.put("createdate", this.params.get("createdate"));
        params.put("title", this.params.get("title"));
        params.put("content", this.params.get("content"));
        params.put("doctorCodes", this.params.get("doctorCodes"));
        params.put("imgNames", this.params.get("imgNames"));

        // The target is an absolute address, not a key resolved through getUrl like the other
        // requests here.
        httpClient.post("http://image.api-host.example:9020/julu//clientapi/wendapatients/info/save.page", params, this);

    }
}
