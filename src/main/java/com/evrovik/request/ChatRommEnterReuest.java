/*
 * Asks the server to enter the chat room for a forum id and reports the room's people count, state
 * and start time through a ChatRoomModel posted on EventBus. Both callbacks run the base handling
 * first and then post one model each. No progress UI is shown, since onPreRequest does nothing.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.ChatRoomModel;
import com.evrovik.util.Util;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class ChatRommEnterReuest extends BaseRequest {

    public static String START = "start";
    Context mContext;

    private Long forumid = 0l;

    public ChatRommEnterReuest(Context context, Long forumid) {
        super(context);
        this.mContext = context;
        this.forumid = forumid;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        ChatRoomModel model = new ChatRoomModel();
        // A failure body may still carry code and msg. When Util.parseJsonObject yields null they
        // keep the model's defaults, and isSuccess is set false either way.
        JSONObject jo = Util.parseJsonObject(responseString);
        if (jo != null) {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
        }

        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);

        JSONObject jo = JSONObject.parseObject(responseString);

        ChatRoomModel model = new ChatRoomModel();

        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        JSONObject dataJson = jo.getJSONObject("data");
        // Success is decided by whether data is present, not by code. A body with code 0 but no
        // data posts isSuccess false, and peoplecount, state and starttime are then left unset.
        model.isSuccess = dataJson != null;
        if (model.isSuccess) {
            model.peoplecount = dataJson.getInteger("peoplecount");

            model.state = dataJson.getString("state");

            model.starttime = dataJson.getLong("starttime");
        }
        EventBus.getDefault().post(model);
    }

    @Override
    protected void onPreRequest() {

    }

    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }

    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();

        // The id is sent as text. A null forumid becomes the string "null" through
        // String.valueOf(Object).
        params.put("forumid", String.valueOf(forumid));
        httpClient.post(getUrl("enterChatRoom"), params, this);
    }

}
