/*
 * Creates a TaskVideoRequest that carries the whole parameter map with the stored Context.
 * PULL_TYPE is the key constant for the pull direction entry, which getRequest does not read
 * itself.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.Request;
import com.evrovik.request.TaskVideoRequest;

import java.util.HashMap;

/**
 * 视频频道
 *
 *
 */
public class TaskVideoRequestProvider extends RequestProvider {

    public TaskVideoRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        Request request = new TaskVideoRequest(mContext , params);

        return request;
    }


    public static final String  PULL_TYPE = "pullType";

}
