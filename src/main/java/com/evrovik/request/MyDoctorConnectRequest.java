/*
 * Sends a doctor connect choice, built from a caller-supplied map plus the current user id, and
 * reports the server's answer. A progress dialog is shown in onPreRequest and dismissed in both
 * string callbacks. Each outcome shows its message as a toast. On success with code 0, the
 * ConnectDoctorModel is posted on the default EventBus after a 1200 ms delay.
 */
package com.evrovik.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.mode.ConnectDoctorModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class MyDoctorConnectRequest extends BaseRequest {


    /**
     * Expected to hold doctoruserid and Isconnect; doRequest reads them by exactly those keys.
     */
    private HashMap<String, Object> params;
    private ProgressDialog dialog;

    public MyDoctorConnectRequest(Context mContext, HashMap<String, Object> params) {
        super(mContext);
        this.params = params;
        dialog = ProgressDialog.createDialog(mContext);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The failure path ignores the response body and builds a model with a fixed retry
        // message, which the user sees as a toast.
        final ConnectDoctorModel model = new ConnectDoctorModel();
        model.isSuccess = true;
        model.code = 1;
        model.msg = "网络异常，请重试";
        DialogUtil.showToast(mContext, model.msg);
        if (model.code == 0) {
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
        final ConnectDoctorModel model = new ConnectDoctorModel();
        model.isSuccess = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        DialogUtil.showToast(mContext, model.msg);
        // Only code 0 is broadcast; any other code only shows the server message as a toast.
        if (model.code == 0) {
            // new Handler() binds to the calling thread's Looper, so this callback must run on a
            // thread that has one, such as the main thread.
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
        params.put("Isconnect", this.params.get("Isconnect"));
        // The user id comes from the logged-in User, not from the caller's map.
        params.put("userid", User.getUid());


        httpClient.post(getUrl("mydoctor_connect_url"), params, this);
    }
}
