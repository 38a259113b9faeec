/*
 * Creates a MainArticleReadRequest for one article, whose id is read from the map under articleId.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.MainArticleReadRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class MainArticleReadRequestProvider extends RequestProvider {

    public MainArticleReadRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // The id must be boxed as a Long. Storing 42 autoboxes to Integer and makes this cast
        // throw ClassCastException, so callers must put 42L.
        Request r = new MainArticleReadRequest(mContext, (Long)params.get(ARTICLE_ID));

        return r;
    }

    public static final String ARTICLE_ID = "articleId";
}
