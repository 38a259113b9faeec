/*
 * Creates an IdentifyCodeRequest from two String entries of the map: the phone number under
 * regist_phone and a request type under requestType. Both are passed in that order with the stored
 * Context.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.IdentifyCodeRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class IdentifyCodeRequestProvider extends RequestProvider {

    public IdentifyCodeRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // A missing key passes null, and a non-String value fails the cast.
        Request request = new IdentifyCodeRequest(mContext
                , (String) params.get(REGIST_PHONE) ,(String)params.get(REQUEST_TYPE));

        return request;
    }

    public static final String REGIST_PHONE = "regist_phone";
    public static final String REQUEST_TYPE = "requestType";

}
