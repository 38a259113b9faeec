/*
 * Creates a QueryCityRequest from the String read from the map under keyword, together with the
 * stored Context.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.QueryCityRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class QueryCityProvider extends RequestProvider {

    public QueryCityProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // A missing keyword passes null, and a non-String value throws ClassCastException.
        Request request = new QueryCityRequest(mContext
                , (String) params.get(KEYWORD)) ;

        return request;
    }

    public static final String KEYWORD = "keyword";
}
