/*
 * Builds an IdentifyCodeVerifyRequest from the phone and identifyCode String entries of the
 * parameter map. They go to the request in that order, together with the Context stored by
 * RequestProvider.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.IdentifyCodeVerifyRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

/**
 * 验证码校验
 *
 */
public class IdentifyCodeVerifyRequestProvider extends RequestProvider {

    public IdentifyCodeVerifyRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // Both entries must be Strings or absent; absent ones arrive as null.
        Request request = new IdentifyCodeVerifyRequest(mContext
                , (String) params.get(PHONE) ,(String)params.get(IDENTIFY_CODE));

        return request;
    }

    public static final String PHONE = "phone";
    public static final String IDENTIFY_CODE = "identifyCode";

}
