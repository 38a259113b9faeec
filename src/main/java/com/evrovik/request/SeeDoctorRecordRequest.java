/*
 * Requests one ten-item page of the treatment record list and lets SeeDoctorRecordProcess, built
 * with the same index and pullType, turn the reply into a model through Request's executor
 * pipeline.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.SeeDoctorRecordProcess;
import com.loopj.android.http.RequestParams;

public class SeeDoctorRecordRequest extends Request {
    private int index;
    private String pullType;

    public SeeDoctorRecordRequest(Context mContext, int index, String pullType) {
        super(mContext);
        this.index =index;
        this.pullType = pullType;
    }

    @Override
    protected IProcess getProcess() {
        return new SeeDoctorRecordProcess(mContext,index,pullType);
    }

    @Override
    protected void doRequest() {
        RequestParams rp = getRequestParams();
        rp.put("start", index);
        rp.put("length", 10);
        httpClient.post(getUrl("see_doctor_record_list"), rp, this);
    }
}
