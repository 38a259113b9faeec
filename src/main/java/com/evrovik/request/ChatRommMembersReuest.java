/*
 * Loads the member list of a chat room and posts it as a MemberMangerModel on EventBus. onSuccess
 * reads code and msg and derives isAllGag by comparing data.roomstate with ChatRoomGagReuest.GAG.
 * It then turns each entry of data.list into a ChatRoomMemberInfo appended to model.members.
 * onFailure reuses any code and msg the error body carries. The request sends only roomid and
 * shows no progress UI.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.ChatRoomMemberInfo;
import com.evrovik.mode.MemberMangerModel;
import com.evrovik.util.Util;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class ChatRommMembersReuest extends BaseRequest {

    public static String START = "start";
    Context mContext;

    private Long roomId = 0l;

    public ChatRommMembersReuest(Context context, Long roomId) {
        super(context);
        this.mContext = context;
        this.roomId = roomId;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        MemberMangerModel model = new MemberMangerModel();
        JSONObject jo = Util.parseJsonObject(responseString);
        if (jo != null) {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
        }
        // A failure whose body parses with code 0 is reported as isSuccess true; that includes a
        // missing code, which getIntValue reads as 0. With no parsable body, isSuccess is left
        // untouched.
        if (jo != null && model.code == 0) {
            model.isSuccess = true;
        }

        EventBus.getDefault().post(model);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);

        JSONObject jo = JSONObject.parseObject(responseString);

        MemberMangerModel model = new MemberMangerModel();

        model.code = jo.getIntValue("code");
        // Here success follows code alone, so a response with code 0 and no data posts isSuccess
        // true with no members added.
        model.isSuccess = model.code == 0;
        model.msg = jo.getString("msg");
        JSONObject dataJson = jo.getJSONObject("data");

        if (dataJson != null) {
            JSONArray jsonArray = dataJson.getJSONArray("list");
            String roomState = dataJson.getString("roomstate");
            // Only the exact text "-2" (GAG) marks the whole room as gagged. A missing roomstate
            // or any other value, such as "2", yields false.
            model.isAllGag = ChatRoomGagReuest.GAG.equals(roomState) ? true : false;
            if (jsonArray != null) {
                int count = jsonArray.size();
                for (int i = 0; i < count; i++) {
                    JSONObject tempJo = jsonArray.getJSONObject(i);
                    ChatRoomMemberInfo item = new ChatRoomMemberInfo();
                    // Each key is copied only if present, so members with partial data keep the
                    // ChatRoomMemberInfo defaults for the rest. Entries are appended in list
                    // order, index 0 first.
                    if (tempJo.containsKey("patientid")) {
                        item.setPatientid(tempJo.getString("patientid"));
                    }

                    if (tempJo.containsKey("patientalias")) {
                        item.setPatientalias(tempJo.getString("patientalias"));
                    }

                    if (tempJo.containsKey("patientsex")) {
                        item.setPatientsex(tempJo.getString("patientsex"));
                    }

                    if (tempJo.containsKey("faceimageurl")) {
                        item.setFaceimageurl(tempJo.getString("faceimageurl"));
                    }

                    if (tempJo.containsKey("state")) {
                        item.setState(tempJo.getString("state"));
                    }

                    if (tempJo.containsKey("type")) {
                        item.setType(tempJo.getInteger("type"));
                    }
                    model.members.add(item);

                }
            }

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

        // As in the enter request, a null roomId is sent as the text "null".
        params.put("roomid", String.valueOf(roomId));
        httpClient.post(getUrl("chatRoomMembers"), params, this);
    }

}
