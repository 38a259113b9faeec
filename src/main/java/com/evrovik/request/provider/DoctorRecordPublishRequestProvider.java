/*
 * Wraps a parameter map into a DoctorRecordPublishRequest together with the stored Context. The
 * four constants, covering user code, creation date, content and image names, are key names for
 * that map.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.DoctorRecordPublishRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class DoctorRecordPublishRequestProvider extends RequestProvider {

    public DoctorRecordPublishRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // No entry is read or validated here; the map reaches the request as the caller filled it.
        return new DoctorRecordPublishRequest(mContext ,params) ;
    }


    public static final String USER_CODE = "userCode";
    public static final String CREATE_DATE = "createdate";
    public static final String CONTENT = "content";
    public static final String IMAGE_NAMES = "imgNames";

}
