/*
 * Fetches the daily sport measurement and posts it as a DailySportMeasureModel on the default
 * EventBus; a failed call posts an empty model instead.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.DailySportMeasureModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class DailySportMeasureRequest extends BaseRequest {
    public DailySportMeasureRequest(Context mContext) {
        super(mContext);
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        httpClient.post(getUrl("main_dailysport_get_url"), params, this);
    }

    @Override
    protected void onPreRequest() {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
        DailySportMeasureModel model =new DailySportMeasureModel();
        EventBus.getDefault().post(model);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        // Every space in the raw body is removed before parsing, including spaces inside string
        // values, so a msg of "not found" arrives as "notfound".
        JSONObject jo = JSONObject.parseObject(responseString.replaceAll(" ",""));
        DailySportMeasureModel model =new DailySportMeasureModel();
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        JSONObject datajo = jo.getJSONObject("data");
        if(datajo != null){
            // The server key "dailyActivity" maps to dailiyActive; getLongValue, getIntValue and
            // getFloatValue all yield 0 for absent keys.
            model.dailiyActive = datajo.getLongValue("dailyActivity");
            model.id = datajo.getLongValue("id");
            model.steps = datajo.getIntValue("steps");
            model.maxSteps = datajo.getIntValue("maxSteps");
            model.year = datajo.getString("year");
            model.kilometer = datajo.getFloatValue("kilometers");

        }
        // The model is posted even when data is missing, carrying only code and msg.
        EventBus.getDefault().post(model);
    }
    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }
}
