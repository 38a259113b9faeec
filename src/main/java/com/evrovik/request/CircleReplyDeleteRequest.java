/*
 * Deletes one reply on a circle post by its id and notifies list screens. A progress dialog runs
 * from doRequest until either callback, and the server message is always toasted after a response.
 * On a zero code the posted CircleFoundModel carries refresh type 5, the post's list position and
 * the deleted reply id, so subscribers can find the row under that post.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.CircleFoundModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.apache.http.Header;

public class CircleReplyDeleteRequest extends BaseRequest
{
    /**
     * Reply id, sent as replyid and echoed back in the event's comment.
     */
    private long commId;
    private ProgressDialog dialog;
	private int position;

    public CircleReplyDeleteRequest(Context context, long commId,int position)
    {
        super(context);
        this.commId = commId;
        this.position = position;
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
    	int year = Calendar.getInstance().get(Calendar.YEAR);

    	RequestParams params = getRequestParams();
        params.put("year", year);
        params.put("replyid", commId);
        httpClient.post(getUrl("main_circle_reply_delete_url"),params, this);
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
        	model.from = 1;
        	model.isRefresh = true;
            model.refreshPositionType = 5;
            model.position = position;
			// The id comes from the request, not the response, since the server reply is only read
			// for code and message.
			model.comment.setId(commId);
            EventBus.getDefault().post(model);
        }
    }
}
