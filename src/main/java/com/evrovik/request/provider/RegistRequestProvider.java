/*
 * Builds a RegistRequest from four String entries of the map: login name, password, nickname and
 * an invitation code. The invitation code is read under the literal key invitationcode, which has
 * no constant of its own.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.RegistRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class RegistRequestProvider extends RequestProvider {

    public RegistRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // The argument order is login name, password, nickname, invitation code; any absent key
        // passes null.
        Request request = new RegistRequest(mContext
                , (String) params.get(REGIST_LOGIN_NAME) ,(String)params.get(REGIST_PWD),
                (String)params.get(NICk_NAME) ,(String) params.get("invitationcode"));

        return request;
    }

    public static final String REGIST_LOGIN_NAME = "loginName";
    public static final String REGIST_PWD = "password";
    public static final String NICk_NAME = "nickname";
}
