/*
 * Wraps a parameter map into a CircleFoundPublishRequest, using the Context kept by
 * RequestProvider. The four constants, from user code to image names, are key names for entries of
 * that map.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.CircleFoundPublishRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class CircleFoundPublishRequestProvider extends RequestProvider {

    public CircleFoundPublishRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // No key is read or checked here; the map goes to the request exactly as given.
        return new CircleFoundPublishRequest(mContext ,params) ;
    }

    public static final String USER_CODE = "userCode";
    public static final String CREATE_DATE = "createdate";
    public static final String CONTENT = "content";
    public static final String IMAGE_NAMES = "imgNames";

}
