/*
 * Requests the current user's video list, sending User.getUid() as usercode, and leaves response
 * handling to a TaskVideoProcess built with the caller's pullType.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.auth.User;
import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.TaskVideoProcess;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * 资讯视频列表请求
 * 
 */
public class TaskVideoRequest extends Request {
    private String pullType;

    public TaskVideoRequest(Context mContext, HashMap<String, Object> params) {
        super(mContext);
        // Only pullType is taken from the map: a missing key gives null, and a value that is not a
        // String throws ClassCastException.
        this.pullType = (String) params.get("pullType");
    }

    @Override
    protected IProcess getProcess() {
        return new TaskVideoProcess(mContext, pullType);
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        params.put("usercode", User.getUid());
        httpClient.post(getUrl("video_list_url"), params, this);
    }
}
