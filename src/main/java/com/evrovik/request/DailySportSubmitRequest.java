/*
 * Uploads a daily activity summary, namely the active value, distance and step total captured at
 * construction; the reply is not turned into a model and nothing is posted on success or failure.
 */
package com.evrovik.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class DailySportSubmitRequest extends BaseRequest {
    private long dailiyActive;
    private float kilometer;
    private int totalSteps;
    public DailySportSubmitRequest(Context mContext,long dailiyActive,float kiloMeter,int totalSteps) {
        super(mContext);
        this.dailiyActive = dailiyActive;
        this.kilometer = kiloMeter;
        this.totalSteps = totalSteps;
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        // The constructor's totalSteps is sent under the key "steps", while the other two values
        // keep their field names as keys.
        params.put("dailiyActive",dailiyActive);
        params.put("kilometer",kilometer);
        params.put("steps",totalSteps);
        httpClient.post(getUrl("main_dailysport_submit_url"), params, this);
    }

    @Override
    protected void onPreRequest() {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
    }
    /**
     * Cancels every request this client holds for mContext, interrupting running ones.
     */
    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }
}
