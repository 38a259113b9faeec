/*
 * Fetches one page of details for a single doctor and hands the response to MyDoctorDetailProcess.
 * The constructor unpacks index, pullType and doctoruserid from a map. doRequest sends a page of
 * 10 starting at index, plus the doctor id and the current user id.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.auth.User;
import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.MyDoctorDetailProcess;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class MyDoctorDetailRequest extends Request {
    private int index;

    private String pullType;

    private String doctoruserid;

    public MyDoctorDetailRequest(Context mContext, HashMap<String, Object> params) {
        super(mContext);
        // The casts require an Integer under index and Strings under the other two keys. A missing
        // index unboxes null and throws NullPointerException, and a wrong type throws
        // ClassCastException.
        index = (Integer) params.get("index");
        pullType = (String) params.get("pullType");
        doctoruserid = (String) params.get("doctoruserid");
    }

    @Override
    protected IProcess getProcess() {
        // Only the paging state reaches the processor; doctoruserid is not passed to it.
        return new MyDoctorDetailProcess(mContext, index, pullType);
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        params.put("start", index);
        params.put("length", 10);
        params.put("doctoruserid", doctoruserid);
        // The usercode field carries the uid from User.
        params.put("usercode", User.getUid());
        httpClient.post(getUrl("my_doctor_detail"), params, this);
    }

}
