/*
 * Requests health record entries from a start date, for a given record type and user, all three
 * taken from the caller's map. HealthRecordRequestProcess handles the reply through the Request
 * base class. The endpoint key depends on User.isCopd(): COPD users post to
 * copd_health_record_list and everyone else to health_record_list, with identical parameters.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.auth.User;
import com.evrovik.request.process.HealthRecordRequestProcess;
import com.evrovik.request.process.IProcess;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class HealthRecordRequest extends Request {

    private HashMap<String, Object> params;

    public HealthRecordRequest(Context mContext, HashMap<String, Object> params) {
        super(mContext);
        this.params = params;
    }

    @Override
    protected IProcess getProcess() {
        return new HealthRecordRequestProcess(mContext);
    }

    @Override
    protected void doRequest() {

        RequestParams params = getRequestParams();
        params.put("startDate", this.params.get("startDate"));
        params.put("healthrecordtype", this.params.get("healthrecordtype"));
        params.put("usercode", this.params.get("usercode"));
        if (User.isCopd()) {
            httpClient.post(getUrl("copd_health_record_list"), params, this);
        } else {
            httpClient.post(getUrl("health_record_list"), params, this);
        }
    }
}
