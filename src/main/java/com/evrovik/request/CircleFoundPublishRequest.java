/*
 * Publishes a new circle post built from a caller-supplied map, using the Request base flow.
 * onPreRequest shows a progress dialog, getProcess supplies CircleFoundPublishRequstProc, and
 * onPostRequest receives the resulting model. The server message is toasted, and on code zero the
 * hosting activity is finished after a short delay.
 */
package com.evrovik.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.evrovik.mode.CircleFoundModel;
import com.evrovik.mode.IModel;
import com.evrovik.request.process.CircleFoundPublishRequstProc;
import com.evrovik.request.process.IProcess;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.PUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class CircleFoundPublishRequest extends Request
{

    private HashMap<String, Object> params;
    private ProgressDialog dialog;

    public CircleFoundPublishRequest(Context context, HashMap<String, Object> params)
    {
        super(context);
        this.params = params;
        dialog = ProgressDialog.createDialog(context);
    }

    @Override
    protected void onPostRequest(final IModel model)
    {
        if (dialog != null)
            dialog.dismiss();
        // This cast holds only while getProcess returns a process that yields a CircleFoundModel.
        CircleFoundModel mo = (CircleFoundModel) model;
        DialogUtil.showToast(mContext, mo.msg);
        if (mo.code == 0)
        {
            // The 1200 ms delay keeps the toast on screen before the screen closes; mContext must
            // be an Activity or the cast in run fails.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    ((Activity) mContext).finish();
                }
            }, 1200);
        }
    }

    @Override
    protected void onPreRequest()
    {
        if (dialog != null)
            dialog.show();

    }

    @Override
    protected IProcess getProcess()
    {
        return new CircleFoundPublishRequstProc(mContext);
    }

    @Override
    protected void doRequest()
    {
        RequestParams paramss = getRequestParams();
        // The disease name comes from stored preferences and is empty when none was saved.
        String diseasename = PUtil.getInstance(mContext).getString("diseasename", "");
        paramss.put("diseasename", diseasename);
        // The map is read under userCode, createdate, content and imgNames; userCode is sent as
        // usercode.
        paramss.put("usercode", params.get("userCode"));
        paramss.put("createdate", params.get("createdate"));
        paramss.put("content", params.get("content"));
        paramss.put("imgNames", params.get("imgNames"));
        httpClient.post("http://image.api.example:9020/julu//clientapi/quanzi/info/save.page",paramss, this);
    }
}
