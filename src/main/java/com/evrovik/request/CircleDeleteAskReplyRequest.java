/*
 * Deletes one reply by replyid and, on code 0, posts an AskAnswerReplyModel with isRefresh and the
 * list position given at construction. The dialog shown in doRequest is dismissed by both
 * callbacks. Every response toasts the server msg, while failures post no event.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.AskAnswerReplyModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.apache.http.Header;

public class CircleDeleteAskReplyRequest extends BaseRequest {
    private long replyid;
    private int position;
    private ProgressDialog dialog;

    public CircleDeleteAskReplyRequest(Context mContext, long replyid, int position) {
        super(mContext);
        this.replyid = replyid;
        this.position = position;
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
        AskAnswerReplyModel model = new AskAnswerReplyModel();
        model.isRefresh = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        DialogUtil.showToast(mContext, model.msg);

        // Non-zero codes still toast msg but post nothing, so position is copied onto the model
        // only when it will be sent.
        if (model.code == 0) {
            model.position = position;
            EventBus.getDefault().post(model);
        }
    }

    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void doRequest() {
        dialog.show();

        // As with the question delete, the current calendar year is sent alongside the id.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        RequestParams params = getRequestParams();
        params.put("year", year);
        params.put("replyid", replyid);

        httpClient.post(getUrl("main_circle_askanswer_reply_delete_url"), params, this);
    }

}
