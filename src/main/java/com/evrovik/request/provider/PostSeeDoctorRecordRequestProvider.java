/*
 * Picks a request by the type set at construction. SAVE yields a PostSeeDoctorRecordRequest
 * carrying the parameter map, and any other type makes getRequest return null.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.PostSeeDoctorRecordRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

/**
 * 就诊记录增，删，改合在一起了
 */
public class PostSeeDoctorRecordRequestProvider extends RequestProvider {

    public PostSeeDoctorRecordRequestProvider(Context mContext) {
        super(mContext);
    }

    public static final int DELETE = 0x01;

    public static final int SAVE = 0x02;

    //0表示默认 1表示删除，2表示增加或者修改
    private int type ;

    public PostSeeDoctorRecordRequestProvider(Context mContext, int type) {
        this(mContext);
        this.type = type;
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {
        Request request = null;

        // Only type 2 enters this branch. DELETE (1), or the default 0 left by the one-argument
        // constructor, returns null, so callers must check the result.
        if(type == SAVE){
            request = new PostSeeDoctorRecordRequest(mContext , params) ;
        }

        return request;
    }

}
