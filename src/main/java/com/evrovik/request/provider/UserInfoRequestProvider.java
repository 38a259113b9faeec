/*
 * Builds a UserInfoRequest from a parameter map and takes the request type from the REQ_TYPE
 * entry.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.Request;
import com.evrovik.request.UserInfoRequest;

import java.util.HashMap;

public class UserInfoRequestProvider extends RequestProvider {
	public static String REQ_TYPE = "reqType";
	public UserInfoRequestProvider(Context context){
		super(context);
	}
	@Override
	public Request getRequest(HashMap<String, Object> params) {
		// The REQ_TYPE value is cast to Integer, so any other type stored there throws
		// ClassCastException.
		return new UserInfoRequest(mContext,((Integer)params.get(REQ_TYPE)),params);
	}

}
