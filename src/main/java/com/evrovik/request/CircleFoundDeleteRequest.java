/*
 * Deletes one circle post, identified by infoid, and tells list screens to drop it. A progress
 * dialog is shown before the post and dismissed in either callback. After a response the server
 * message is always shown as a toast. Only a zero code posts a CircleFoundModel carrying the list
 * position and refresh type 3; a failed HTTP call just closes the dialog.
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

public class CircleFoundDeleteRequest extends BaseRequest
{
    private long infoid;
    private ProgressDialog dialog;
    /**
     * Index of the post in the caller's list, returned in the event so the subscriber can remove
     * that row.
     */
    private int position;

    public CircleFoundDeleteRequest(Context context, long infoid, int position)
    {
        super(context);
        this.infoid = infoid;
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
        // The current calendar year from the device clock is sent alongside the post id.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        RequestParams params = getRequestParams();
        params.put("year", year);
        params.put("infoid", infoid);
        httpClient.post(getUrl("main_circle_found_delete_url"), params, this);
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
        model.refreshPositionType = 3;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        DialogUtil.showToast(mContext, model.msg);
        if (model.code == 0)
        {
            model.from = 1;
            model.position = position;
            EventBus.getDefault().post(model);
        }
    }
}
