/*
 * Creates a MyCollectDeleteRequest for a single favorite, whose id is read from the map under the
 * key cmsid.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.MyCollectDeleteRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class MyCollectDeleteRequestProvider extends RequestProvider {

    public MyCollectDeleteRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // The id must be stored as a Long, such as 7L; a plain int autoboxes to Integer and fails
        // this cast with ClassCastException.
        Request request = new MyCollectDeleteRequest(mContext ,
                (Long)params.get(FAVORITEID) ) ;

        return request;
    }

    public static final String FAVORITEID = "cmsid";

}
