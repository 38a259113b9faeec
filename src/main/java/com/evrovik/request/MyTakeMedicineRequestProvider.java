/*
 * Builds take-medicine requests for RequestProvider, each bound to the provider's Context.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.provider.RequestProvider;

import java.util.HashMap;

public class MyTakeMedicineRequestProvider extends RequestProvider{

	public MyTakeMedicineRequestProvider(Context mContext) {
		super(mContext);
	}

	@Override
	public Request getRequest(HashMap<String, Object> params) {
		// Ignores params; each call returns a new, unsent request.
		return new MyTakeMedicineRequest(mContext) ;
	}

}
