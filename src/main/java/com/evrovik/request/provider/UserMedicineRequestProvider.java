/*
 * Builds a UseMedicineRequest from the provider's context and the caller's parameter map.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.Request;
import com.evrovik.request.UseMedicineRequest;

import java.util.HashMap;

public class UserMedicineRequestProvider extends RequestProvider {
	public static String REQUEST_PROCESS_TYPE = "processType";

	public UserMedicineRequestProvider(Context mContext) {
		super(mContext);
	}

	@Override
	public Request getRequest(HashMap<String, Object> params) {
		// No key is read here. The whole map, including any REQUEST_PROCESS_TYPE entry, goes to
		// the request as is.
		return new UseMedicineRequest(mContext, params);
	}
}
