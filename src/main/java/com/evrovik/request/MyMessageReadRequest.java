/*
 * Tells the server that one message has been read, identifying it by message id, user id, message
 * type and year, all supplied by the caller. The callbacks produce nothing visible: onFailure
 * drops errors without calling the base class, and onSuccess only defers to it, so callers get no
 * event back. cancel aborts what the client holds for the base context.
 */
package com.evrovik.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MyMessageReadRequest  extends BaseRequest {

    private long messageId;
    private int messageType;
    /**
     * Sent as the year field. The caller supplies it; it is not read from the clock.
     */
    private int year;
    private String userId;

    public MyMessageReadRequest(Context mContext,long messageId,String userid ,int type,int year) {
        super(mContext);

        this.messageId = messageId;
        this.userId =userid;
        this.messageType = type;
        this.year = year;

    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();

        params.put("messageId", messageId);
        params.put("userId", userId);
        params.put("messageType", messageType);
        params.put("year",year);


        httpClient.post(getUrl("main_me_mymsg_isread"), params, this);
    }

    @Override
    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {}

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
    }

    public void cancel(){
        if(httpClient != null){
            httpClient.cancelRequests(mContext, true);
        }
    }
}
