/*
 * Returns a MainCarouseRequest that receives the stored Context and the whole parameter map. No
 * key is read here, and the class declares no key constants.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.MainCarouseRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class MainCarouseRequestProvider extends RequestProvider {

    public MainCarouseRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        return new MainCarouseRequest(mContext , params) ;
    }

}
