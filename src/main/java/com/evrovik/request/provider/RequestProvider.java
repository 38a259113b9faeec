/*
 * Keeps the Context that subclasses hand to the requests they create.
 */
package com.evrovik.request.provider;

import android.content.Context;

public abstract class RequestProvider implements IRequestProvider {

    protected Context mContext;

    public RequestProvider(Context mContext) {
        this.mContext = mContext;
    }
}
