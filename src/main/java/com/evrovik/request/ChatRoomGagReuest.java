/*
 * Changes one chat-room member's state by posting roomid, patientid and state taken from a map the
 * caller supplies. A progress dialog is shown in onPreRequest and dismissed in both callbacks.
 * Either way, the outcome is posted as a RequestBanndVoiceModel on EventBus and its msg is shown
 * as a toast. On success the model also carries the member's updated info when the body has a data
 * key. The public constants are shared with other requests; for example, ChatRommMembersReuest
 * compares roomstate against GAG.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.ChatRoomMemberInfo;
import com.evrovik.mode.DoctorForumItem;
import com.evrovik.mode.RequestBanndVoiceModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class ChatRoomGagReuest extends BaseRequest {

    /**
     * These are the keys expected in the constructor's map, and their text doubles as the request
     * parameter names.
     */
    public static final String ROOM_ID = "roomid";
    public static final String MEMBER_ID = "patientid";
    public static final String STATE = "state";
    public static final String ALL = "all";
    public static final String SPEAK = "2";
    public static final String GAG = "-2";
    Context mContext;
    DoctorForumItem mData;
    private int gagType = 0;
    private ProgressDialog dialog;

    private HashMap<String, Object> params;

    /**
     * The map is stored by reference and read only when doRequest runs, so any change the caller
     * makes before then is what gets sent.
     */
    public ChatRoomGagReuest(Context context, HashMap<String, Object> params) {
        super(context);
        this.mContext = context;
        dialog = ProgressDialog.createDialog(mContext);
        this.params = params;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if (dialog != null) {
            dialog.dismiss();
        }
        // isSuccess is never set on this path. Code and msg come from the error body only when it
        // parses.
        RequestBanndVoiceModel model = new RequestBanndVoiceModel();
        JSONObject jo = Util.parseJsonObject(responseString);
        if (jo != null) {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
        }

        EventBus.getDefault().post(model);
        DialogUtil.showToast(mContext, model.msg);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (dialog != null) {
            dialog.dismiss();
        }

        JSONObject jo = JSONObject.parseObject(responseString);

        RequestBanndVoiceModel model = new RequestBanndVoiceModel();
        model.code = jo.getIntValue("code");

        // Only code 0 counts as success. Any other code still fills msg, toasts it and posts the
        // model.
        if (model.code == 0) {
            model.isSuccess = true;
        }

        // info is created whenever the data key exists. Each member field is then copied only if
        // its key is present, leaving the ChatRoomMemberInfo defaults otherwise.
        if (jo.containsKey("data")) {
            model.info = new ChatRoomMemberInfo();
            JSONObject dataJson = jo.getJSONObject("data");

            if (dataJson.containsKey("patientid")) {
                model.info.setPatientid(dataJson.getString("patientid"));
            }

            if (dataJson.containsKey("patientalias")) {
                model.info.setPatientalias(dataJson.getString("patientalias"));
            }

            if (dataJson.containsKey("patientsex")) {
                model.info.setPatientsex(dataJson.getString("patientsex"));
            }

            if (dataJson.containsKey("faceimageurl")) {
                model.info.setFaceimageurl(dataJson.getString("faceimageurl"));
            }

            if (dataJson.containsKey("state")) {
                model.info.setState(dataJson.getString("state"));
            }

        }

        model.msg = jo.getString("msg");

        DialogUtil.showToast(mContext, model.msg);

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

        params.put(ROOM_ID, this.params.get(ROOM_ID));
        // The member id must be stored in the map as a String or null because it is cast here.
        // Room id and state are passed through as plain objects.
        params.put(MEMBER_ID, (String) this.params.get(MEMBER_ID));
        params.put(STATE, this.params.get(STATE));
        httpClient.post(getUrl("chatRoomUpdateMember"), params, this);
    }

}
