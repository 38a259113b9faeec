/*
 * Fetches the replies to one ask-and-answer item, caches them through MyAskService, and posts a
 * MyAskAnswerReplyModel on the default EventBus. On success, the server list is mapped into
 * MyAskReply objects tagged with the item id and written to the local store. On failure, the
 * replies stored for the same id are read back and posted with isSuccess false, so subscribers
 * still get the last cached replies. Each request carries the current calendar year and the item
 * id.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.MyAskReply;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.MyAskService;
import com.evrovik.mode.MyAskAnswerReplyModel;
import com.evrovik.util.Util;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;

public class MyAskAnswerReplyRequest extends BaseRequest {

    /**
     * The item id is used both as a request parameter and as the key for reading and writing
     * cached replies.
     */
    private long infoid;
    private MyAskService circleAskAnswerService;

    public MyAskAnswerReplyRequest(Context mContext, long infoid) {
        super(mContext);
        this.infoid = infoid;
        DBHelper dbHelper = DBHelper.getInstance();
        // The DAO service is fetched once from the DBHelper singleton and reused by both
        // callbacks.
        circleAskAnswerService = dbHelper.getDAOService(MyAskService.class);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        MyAskAnswerReplyModel model = new MyAskAnswerReplyModel();
        // The raw ArrayList cast requires getAskReplys to return an ArrayList at run time; any
        // other List type throws ClassCastException here.
        model.replies = (ArrayList) circleAskAnswerService.getAskReplys(infoid);
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);

        JSONObject jo = JSONObject.parseObject(responseString);

        MyAskAnswerReplyModel model = new MyAskAnswerReplyModel();
        model.isSuccess = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");

        JSONObject data = jo.getJSONObject("data");
        if (data != null) {
            ArrayList<MyAskReply> rs = new ArrayList<MyAskReply>();
            JSONArray list = data.getJSONArray("list");
            // The null check on list sits in the loop condition, so a missing list gives zero
            // iterations and an empty rs.
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject jj = list.getJSONObject(i);
                MyAskReply r = new MyAskReply();

                // Every reply is tagged with infoid so the onFailure lookup by the same id can
                // find it.
                r.setAskAswerIdForReply(infoid);
                r.setContent(jj.getString("content"));
                r.setDateTime(jj.getString("createtime"));
                r.setId(jj.getLongValue("id"));
                r.setType(jj.getString("type"));
                r.setUsercode(jj.getString("usercode"));
                r.setUsername(jj.getString("username"));
                String purl = jj.getString("pImageUrl");
                // Only a non-empty image name gets the fixed file-server prefix; an empty or null
                // value is stored as it came. For example, "a.png" becomes the prefix followed by
                // "a.png".
                if (!Util.UString.isEmptyOrNull(purl)) {
                    purl = "http://app.example:9010/files/" + purl;
                }
                r.setUserPhoto(purl);


                rs.add(r);

            }

            // With an empty list, model.replies keeps its default and nothing is written, so
            // replies cached earlier are left as they are.
            if (rs.size() > 0) {
                model.replies = rs;
                //回复入库
                circleAskAnswerService.insertOrReplaceAskReplys(rs);

            }
        }
        EventBus.getDefault().post(model);
    }

    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }


    @Override
    protected void doRequest() {
        // The year is read from the device clock when the request is sent, not when it is
        // constructed.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        RequestParams params = getRequestParams();
        params.put("year", year);
        params.put("infoid", infoid);
        httpClient.post(getUrl("main_circle_askanswer_reply_url"), params, this);
    }
}
