/*
 * Fetches the first ten carousel entries, starting at 0, for the type taken from the caller's map,
 * and posts to the URL under main_carouse_url. MainCarousePro handles the reply.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.MainCarousePro;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class MainCarouseRequest extends Request {

    private HashMap<String, Object> params;

    public MainCarouseRequest(Context mContext, HashMap<String, Object> params) {
        super(mContext);

        this.params = params;
    }

    @Override
    protected IProcess getProcess() {
        return new MainCarousePro(mContext);
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        params.put("start", 0);
        params.put("length", 10);

        // Only the "type" entry of the caller's map is read, and a missing key yields null from
        // the map.
        params.put("type", this.params.get("type"));
        httpClient.post(getUrl("main_carouse_url"), params, this);
    }

}
