/*
 * Produces a LoginRequest from the loginName and password String entries of the parameter map.
 * These key strings equal the login name and password keys of RegistRequestProvider and
 * FindPwdResetRequestProvider.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.LoginRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class LoginRequestProvider extends RequestProvider {

    public LoginRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        Request request = new LoginRequest(mContext
                , (String) params.get(LOGIN_NAME) ,(String)params.get(LOGIN_PASSWORD));

        return request;
    }

    public static final String LOGIN_NAME = "loginName";
    public static final String LOGIN_PASSWORD = "password";

}
