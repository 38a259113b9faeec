/*
 * Wraps the parameter map into a HealthRecordRequest with the provider's Context. usercode is the
 * key constant for that map, and getRequest neither reads nor checks any entry.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.HealthRecordRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class HealthRecordProvider extends RequestProvider {

    public HealthRecordProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        Request request = new HealthRecordRequest(mContext , params) ;

        return request;
    }

    public static final String usercode = "usercode";
}
