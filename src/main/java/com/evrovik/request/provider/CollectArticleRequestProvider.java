/*
 * Creates a CollectArticleRequest that carries the whole parameter map and the stored Context.
 * COLLECT_DATA_ID is a key constant for that map, and getRequest reads no entry itself.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.CollectArticleRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class CollectArticleRequestProvider extends RequestProvider {

    public CollectArticleRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        Request request = new CollectArticleRequest(mContext, params) ;

        return request;
    }

    public static final String COLLECT_DATA_ID = "collectDataId";

}
