/*
 * Removes a doctor for the current user. doRequest sends the doctor id from the caller's map
 * together with the user id from User. The progress dialog is shown in onPreRequest and dismissed
 * in each string callback, and both outcomes show a toast. On success with code 0, a
 * DelDoctorModel with isSuccess true is posted after 1200 ms. On failure, a model with isSuccess
 * false, code 1 and a fixed retry message is posted after 500 ms.
 */
package com.evrovik.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.mode.DelDoctorModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class MyDoctorDelRequest extends BaseRequest {


    /**
     * Only the doctoruserid entry of this map is read.
     */
    private HashMap<String, Object> params;
    private ProgressDialog dialog;

    public MyDoctorDelRequest(Context mContext, HashMap<String, Object> params) {
        super(mContext);
        this.params = params;
        dialog = ProgressDialog.createDialog(mContext);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (dialog != null) {
            dialog.dismiss();
        }
        // Failure ignores the response body and builds a fixed model, so subscribers see code 1
        // and isSuccess false for any failed call.
        final DelDoctorModel model = new DelDoctorModel();
        model.isSuccess = false;
        model.code = 1;
        model.msg = "网络异常，请重试";
        DialogUtil.showToast(mContext, model.msg);
        // Since code was set to 1 just above, this branch always runs and posts after 500 ms,
        // which is shorter than the 1200 ms used on success.
        if (model.code == 1) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    EventBus.getDefault().post(model);
                }
            }, 500);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (dialog != null) {
            dialog.dismiss();
        }
        JSONObject jo = JSONObject.parseObject(responseString);
        final DelDoctorModel model = new DelDoctorModel();
        model.isSuccess = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        DialogUtil.showToast(mContext, model.msg);
        // Non-zero server codes only show the toast and post nothing, so on this path subscribers
        // hear only about successful deletes.
        if (model.code == 0) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    EventBus.getDefault().post(model);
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
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        super.onFailure(arg0, arg1, arg2, arg3);
    }


    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        params.put("doctoruserid", this.params.get("doctoruserid"));
        // The key here is userId, while the connect request sends the user id under userid.
        params.put("userId", User.getUid());
        System.out.println(this.params.get("doctoruserid"));
        httpClient.post(getUrl("mydoctor_del_url"), params, this);
    }
}
