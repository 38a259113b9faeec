/*
 * Builds an EditPwdRequest by taking the old and new password strings out of the parameter map and
 * passing them, in that order, with the stored Context.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.EditPwdRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class EditPwdRequestProvider extends RequestProvider {

    public EditPwdRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // A missing key passes null; a non-String value throws ClassCastException here.
        Request request = new EditPwdRequest(mContext
                , (String) params.get(PWD_OLD) ,(String)params.get(PWD_NEW)) ;

        return request;
    }

    public static final String PWD_OLD = "oldPassword";
    public static final String PWD_NEW = "newPassword";

}
