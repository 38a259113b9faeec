/*
 * Creates a FindPwdResetRequest from three String entries of the parameter map: login name,
 * password and mask code, read under the keys declared at the end of the class.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.FindPwdResetRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class FindPwdResetRequestProvider extends RequestProvider {

    public FindPwdResetRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // The argument order is login name, password, mask code. All three are Strings, so putting
        // a value under the wrong key sends it in another's place without any error.
        Request request = new FindPwdResetRequest(mContext
                , (String) params.get(REGIST_LOGIN_NAME) ,(String)params.get(REGIST_PWD),
                (String)params.get(REGIST_MASK_CODE));

        return request;
    }

    public static final String REGIST_LOGIN_NAME = "loginName";
    public static final String REGIST_PWD = "password";
    public static final String REGIST_MASK_CODE = "maskCode";

}
