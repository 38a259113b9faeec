/*
 * Posts a reply to a circle post, optionally addressed to an earlier reply via refid, and on
 * success pushes the new comment into list screens through EventBus. doRequest shows a progress
 * dialog and sends the year, the current user id, the post id, refid, a formatted creation date
 * and the text. onSuccess always toasts the server message. Only a zero code with a data object
 * builds the comment locally, tagged with refresh type 4.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.mode.CircleFoundModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.apache.http.Header;

public class CircleReplyRequest extends BaseRequest
{
    private long infoid;
    private String content;
    private ProgressDialog dialog;
    private String userCode;
	/**
	 * Id of the reply being answered; values above zero mark a reply to a reply.
	 */
	private long refid;
	private int position;
	private String toUserName;

    public CircleReplyRequest(Context context, long infoid, String content,String userCode,long refid,int position,String toUserName)
    {
        super(context);
        this.infoid = infoid;
        this.content = content;
        this.userCode = userCode;
        this.refid = refid;
        this.position = position;
        this.toUserName = toUserName;
        dialog = ProgressDialog.createDialog(context);
    }

    public void cancel()
    {
        if (httpClient != null)
        {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void doRequest()
    {
    	dialog.show();
    	Calendar cal = Calendar.getInstance();
    	int year = cal.get(Calendar.YEAR);
        RequestParams params = getRequestParams();
        params.put("year", year);
        params.put("usercode", User.getUid());
        params.put("infoid", infoid);
        params.put("refid", refid);
        // The year and the creation date come from the same Calendar instance, so they agree even
        // across a year boundary.
        params.put("createdate", Util.DATE_FORMAT.format(cal.getTime()));
        params.put("content", content);
        httpClient.post(getUrl("main_circle_reply_url"),params, this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            String responseString, Throwable throwable)
    {
    	if (dialog!=null)
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
            String responseString)
    {
        super.onSuccess(statusCode, headers, responseString);
        if (dialog!=null)
        {
            dialog.dismiss();
        }
        JSONObject jo = JSONObject.parseObject(responseString);
        CircleFoundModel model = new CircleFoundModel();
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        DialogUtil.showToast(mContext, model.msg);
        if (model.code == 0)
        {
        	JSONObject data = jo.getJSONObject("data");
        	if(data!=null){
        		model.from = 1;
        		model.isRefresh = true;
        		model.refreshPositionType = 4;
        		model.position = position;
        		model.comment.setContent(content);
        		// Only the new id is taken from the response; content and post id are the values
        		// sent, so the local comment matches the server without a reload.
        		model.comment.setId(data.getIntValue("id"));
        		model.comment.setPublishId(infoid);
        		// refid 0 means a direct reply to the post, so no target user name is set; refid
        		// 42 would set toUserName.
        		if(refid>0){
        			model.comment.setToUsername(toUserName);
        		}
        		// The author shown is the logged-in user, read at response time.
        		String userName = User.getNickName();
        		String userId = User.getUid();
        		model.comment.setUserName(userName);
        		model.comment.setUserId(userId);
        		EventBus.getDefault().post(model);
        	}
        }

    }
}
