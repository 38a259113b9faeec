/*
 * Sends a reply to a question and tells the screen that started it to refresh. doRequest stamps
 * the reply with the current user id, the current year, and a createdate formatted by
 * Util.DATE_FORMAT. A progress dialog spans the call. On success, code 0 posts an
 * AskAnswerReplyModel with isRefresh set and any other code toasts the server message. In both
 * cases the hosting CircleAskAnswerDetailActivity or MyAskAnswerDetailActivity then gets notifyUI.
 * On failure, only the dialog is closed and a generic error toast is shown.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.R;
import com.evrovik.activity.CircleAskAnswerDetailActivity;
import com.evrovik.activity.MyAskAnswerDetailActivity;
import com.evrovik.auth.User;
import com.evrovik.mode.AskAnswerReplyModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.apache.http.Header;

public class CircleAskAnswerSendReplyRequest extends BaseRequest {
    private long infoid;
    private long refReplyId;
    private String content;
    /**
     * Holds the constructor's context, which is used for toasts, for cancel and for the Activity
     * type checks in onSuccess.
     */
    private Context mContext;
    private ProgressDialog dialog;

    public CircleAskAnswerSendReplyRequest(Context mContext, long infoid, String content, long refReplyId) {
        super(mContext);
        this.mContext = mContext;
        this.infoid = infoid;
        this.content = content;
        this.refReplyId = refReplyId;
        dialog = ProgressDialog.createDialog(mContext);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (dialog != null) {
            dialog.dismiss();
        }

        new AskAnswerReplyModel().isSuccess = false;
        DialogUtil.showToast(mContext, R.string.error);
    }

    @Override
    protected void onPreRequest() {
        if (dialog != null) {
            dialog.show();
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
        model.isSuccess = true;
        model.isRefresh = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");

        // Nothing is posted for a non-zero code, so subscribers only hear about replies the server
        // accepted.
        if (model.code == 0) {
            EventBus.getDefault().post(model);
        } else {
            DialogUtil.showToast(mContext, model.msg);
        }

        //是从室友圈进来的
        if (mContext instanceof CircleAskAnswerDetailActivity) {
            ((CircleAskAnswerDetailActivity) mContext).notifyUI();
        }

        //是从我的问答进来的
        else if (mContext instanceof MyAskAnswerDetailActivity) {
            ((MyAskAnswerDetailActivity) mContext).notifyUI();
        }
    }

    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void doRequest() {
        String userId = User.getUid();
        // One Calendar instance supplies both the year and createdate, so the two always agree.
        // For example, a reply sent at the last second of a year gets that year in both.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);

        RequestParams params = getRequestParams();
        params.put("year", year);
        params.put("usercode", userId);
        params.put("refid", refReplyId);
        // type is always 0 here, and refid carries refReplyId unchanged.
        params.put("type", 0);
        params.put("infoid", infoid);
        params.put("createdate", Util.DATE_FORMAT.format(cal.getTime()));
        params.put("content", content);

        httpClient.post(getUrl("main_circle_askanswer_reply_save_url"), params, this);
    }

}
