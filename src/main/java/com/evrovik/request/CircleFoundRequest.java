/*
 * Requests one page of circle posts, ten at a time, filtered by the stored disease name. When a
 * userCode is given, the request also carries usercode and MyPublishedProcess parses the reply.
 * Otherwise CircleFoundRequstProc parses it.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.CircleFoundRequstProc;
import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.MyPublishedProcess;
import com.evrovik.util.PUtil;
import com.loopj.android.http.RequestParams;

public class CircleFoundRequest extends Request
{

    private int index;
    private String pullType;
    private String userCode;

    public CircleFoundRequest(Context context, int index, String pullType,String userCode)
    {
        super(context);
        this.index = index;
        this.pullType = pullType;
        this.userCode = userCode;
    }

    @Override
    protected IProcess getProcess()
    {
        if (userCode!=null)
        {
            return new MyPublishedProcess(mContext, pullType, index);
        }
        return new CircleFoundRequstProc(mContext, pullType, index);
    }

    @Override
    protected void doRequest()
    {
        RequestParams params = getRequestParams();
        String diseasename = PUtil.getInstance(mContext).getString("diseasename", "");
        params.put("diseasename", diseasename);
        // index is sent as start with a fixed limit of 10; for example, index 20 sends start=20
        // and limit=10.
        params.put("start", index);
        params.put("limit", 10);
        if (userCode!=null)
        {
            params.put("usercode", userCode);
        }
        httpClient.post(getUrl("main_circle_getfounds_url"),params, this);
    }
}
