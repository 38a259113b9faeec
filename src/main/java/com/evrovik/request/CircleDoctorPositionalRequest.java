/*
 * Fetches the list of doctor title levels from the server and broadcasts it as a DoctorModel over
 * EventBus. doRequest passes itself as the response handler, so the HTTP client later calls
 * onSuccess or onFailure. A successful parse fills positionals and writes the model to
 * CircleDoctorPositionalCache. A failure reads that cache back, so subscribers still get the last
 * saved levels, flagged with isSuccess false.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.cache.CircleDoctorPositionalCache;
import com.evrovik.mode.DoctorModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class CircleDoctorPositionalRequest extends BaseRequest
{

    /**
     * Holds the last successful model; onSuccess writes it and onFailure reads it.
     */
    private CircleDoctorPositionalCache doctorPositionalCache;

    public CircleDoctorPositionalRequest(Context mContext)
    {
        super(mContext);
        doctorPositionalCache = new CircleDoctorPositionalCache(mContext);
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
        RequestParams params = getRequestParams();
        httpClient.post(getUrl("main_circle_askanswer_doctor_zhicheng_url"), params, this);
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        // Falls back to a blank model when nothing has been cached yet, so a failure event is
        // posted even on first use.
        DoctorModel doctorModel = doctorPositionalCache.get();
        if (doctorModel == null)
        {
            doctorModel = new DoctorModel();
        }
        doctorModel.isSuccess = false;
        EventBus.getDefault().post(doctorModel);
    }

    public void onSuccess(int statusCode, Header[] headers, String responseString)
    {
        super.onSuccess(statusCode, headers, responseString);
        JSONObject jo = JSONObject.parseObject(responseString);
        DoctorModel doctorModel = new DoctorModel();
        doctorModel.isSuccess = true;
        doctorModel.code = jo.getIntValue("code");
        doctorModel.msg = jo.getString("msg");
        JSONObject joo = jo.getJSONObject("data");
        // Without a data object nothing is cached or posted, so subscribers receive no event for
        // that response.
        if (joo != null)
        {
            JSONArray data = joo.getJSONArray("doctorLevel");
            for (int i = 0; i < data.size(); i++)
            {
                String t = data.getString(i);
                doctorModel.positionals.add(t);
            }
            doctorPositionalCache.save(doctorModel);
            EventBus.getDefault().post(doctorModel);
        }
    }
}
