/*
 * Posts an account and key, taken from the caller's map under the ACCOUNT and KEY constants, to
 * the get_mysalt_url endpoint. The GetSaltProcess returned by getProcess interprets the reply for
 * the Request base class.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.GetSaltProcess;
import com.evrovik.request.process.IProcess;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class GetSaltRequest extends Request {
    /**
     * Callers must fill the map under these keys, because doRequest reads only these two entries.
     */
    public static final String ACCOUNT = "account";
    public static final String KEY = "key";

    private HashMap<String, Object> params;

    public GetSaltRequest(Context mContext, HashMap<String, Object> params) {
        super(mContext);
        this.params = params;
    }

    @Override
    protected IProcess getProcess() {
        return new GetSaltProcess(mContext);
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        params.put(ACCOUNT, this.params.get(ACCOUNT));
        params.put(KEY, this.params.get(KEY));
        httpClient.post(getUrl("get_mysalt_url"), params, this);
    }
}
