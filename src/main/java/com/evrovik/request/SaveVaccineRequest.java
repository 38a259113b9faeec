/*
 * Posts a vaccine record for the current user and reports the server's reply. The four form values
 * come from the caller's map under the same names they are sent with. On success the reply's msg
 * is shown as a toast, and when code is 0 a refresh CircleFoundModel is posted on the default
 * EventBus.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.mode.CircleFoundModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class SaveVaccineRequest extends BaseRequest {


    private HashMap<String, Object> hashMap;
    private ProgressDialog dialog;


    public SaveVaccineRequest(Context mContext,HashMap<String, Object> hashMap) {
        super(mContext);
        this.hashMap = hashMap;
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // A network failure only closes the dialog: no model is posted and no message is shown.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private long infoid;

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (dialog != null) {
            dialog.dismiss();
        }
        JSONObject json = JSONObject.parseObject(responseString);
        CircleFoundModel circleFoundModel = new CircleFoundModel();
        circleFoundModel.isRefresh = true;
        circleFoundModel.refreshPositionType = 3;
        // getIntValue yields 0 when the field is absent, so a reply without code is handled like
        // code 0.
        circleFoundModel.code = json.getIntValue("code");
        circleFoundModel.msg = json.getString("msg");
        // The toast shows msg whatever the code, so refusals from the server are shown too; only
        // the EventBus post depends on code 0.
        DialogUtil.showToast(mContext, circleFoundModel.msg);
        if (circleFoundModel.code == 0) {
            circleFoundModel.position = position;
            EventBus.getDefault().post(circleFoundModel);
        }
    }


    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }

    }

    private int position;

    @Override
    protected void doRequest() {
        if (dialog != null) dialog.show();
        RequestParams rp = getRequestParams();
        rp.put("userId", User.getUid());
        // Each value is read from the map by the name it is sent under; a key missing from the map
        // reads as null.
        rp.put("vaccinetype", hashMap.get("vaccinetype"));
        rp.put("acceptreminder", hashMap.get("acceptreminder"));
        rp.put("vaccinatetime", hashMap.get("vaccinatetime"));
        rp.put("remindhourtime", hashMap.get("remindhourtime"));
        httpClient.post(getUrl("main_me_savevaccine_url"), rp, this);
    }
}
