/*
 * Returns a RecordCarouseRequest built from the stored Context only. The parameter map is not
 * read, so an empty map serves equally well.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.RecordCarouseRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

/**
 * 轮播
 */
public class RecordCarouseRequestProvider extends RequestProvider {

    public RecordCarouseRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        return new RecordCarouseRequest(mContext);
    }

}
