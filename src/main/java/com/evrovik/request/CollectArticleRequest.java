/*
 * Saves an article to the user's collection through the Request flow. onPreRequest shows a
 * progress dialog and CollectArticleProcess turns the reply into a CollectArticleModel.
 * onPostRequest then closes the dialog and toasts the server message on success or a fixed message
 * otherwise.
 */
package com.evrovik.request;

import android.content.Context;
import android.widget.Toast;

import com.evrovik.mode.CollectArticleModel;
import com.evrovik.mode.IModel;
import com.evrovik.request.process.CollectArticleProcess;
import com.evrovik.request.process.IProcess;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class CollectArticleRequest extends Request
{

    private ProgressDialog dialog;
    private HashMap<String, Object> params;
    private long collectDataId;

    public CollectArticleRequest(Context context, HashMap<String, Object> params)
    {
        super(context);
        this.params = params;
        // Unboxing requires the map to hold a Long under collectDataId; a missing key or any other
        // type throws here, before any request.
        collectDataId = (Long) params.get("collectDataId");
        dialog = ProgressDialog.createDialog(context);
    }

    @Override
    protected void onPostRequest(IModel model)
    {
        if (dialog != null)
            dialog.dismiss();
        // This cast relies on getProcess returning CollectArticleProcess.
        CollectArticleModel m = (CollectArticleModel) model;
        if (m.isSuccess == true)
        {
            Toast.makeText(mContext, m.msg, Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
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
        return new CollectArticleProcess(mContext);
    }

    @Override
    protected void doRequest()
    {
        RequestParams params = getRequestParams();
        params.put("cmsid", collectDataId);
        if (this.params != null)
        {
            System.out.println("收藏id" + this.params.get("iscms"));
            // The iscms flag is forwarded unchanged from the caller's map.
            params.put("iscms", this.params.get("iscms"));
        }

        httpClient.post(getUrl("main_collect_article_url"), params, this);
    }
}
