/*
 * Returns a new MainMeRequest built only from the stored Context. The params argument is not read,
 * so its contents do not matter here.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.MainMeRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class MainMeRequestProvider extends RequestProvider {

    public MainMeRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        return new MainMeRequest(mContext) ;
    }

}
