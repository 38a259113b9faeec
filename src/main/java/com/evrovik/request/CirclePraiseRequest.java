/*
 * Adds or removes a like on a circle post, chosen by type, and reports the change through
 * EventBus. doRequest shows a progress dialog, then posts the year, the post id and the logged-in
 * user's id to one of two URL keys. On a zero code the callback posts a CircleFoundModel with the
 * list position and a refresh type of 1 for add or 2 for remove. Other codes only toast the server
 * message.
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

import java.util.Calendar;

import org.apache.http.Header;

public class CirclePraiseRequest extends BaseRequest
{
    /**
     * Values for the type argument; they pick both the URL key in doRequest and
     * refreshPositionType in onSuccess.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_DEL = 1;

    private long infoid;
    private ProgressDialog dialog;
	private int position;
	private int type;
	private String userCode;

    public CirclePraiseRequest(Context context, long infoid,int type,int position,String userCode)
    {
        super(context);
        this.infoid = infoid;
        this.type = type;
        this.position = position;
        this.userCode = userCode;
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
    	String userId = User.getUid();
    	Calendar cal = Calendar.getInstance();
    	int year = cal.get(Calendar.YEAR);
        RequestParams params = getRequestParams();
        params.put("year", year);
        params.put("infoid", infoid);
        params.put("usercode", userId);
        String urlkey = "main_circle_praise_url";
        // Only TYPE_DEL switches to the delete key; any other value, including unknown ones, uses
        // the add key.
        if (type == TYPE_DEL)
        {
        	urlkey = "main_circle_praise_delete_url";
        }
        httpClient.post(getUrl(urlkey),params, this);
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
        model.isRefresh = true;
        // Any type other than TYPE_ADD maps to 2, so type 1 gives refreshPositionType 2.
        model.refreshPositionType = type==TYPE_ADD ? 1 : 2;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        if (model.code == 0)
        {
            model.from = 1;
            model.position = position;
            EventBus.getDefault().post(model);
        }
        else
        {
        	DialogUtil.showToast(mContext, model.msg);
		}
    }
}
