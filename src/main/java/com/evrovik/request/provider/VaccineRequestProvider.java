/*
 * Builds a VaccineRequest from the context alone and declares key names that callers may put in
 * parameter maps.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.Request;
import com.evrovik.request.VaccineRequest;

import java.util.HashMap;

public class VaccineRequestProvider extends RequestProvider {
	public final static String PULL_TYPE = "pullType";
	public final static String usercode = "usercode";
	public final static String keywords = "keywords";
	public final static String INDEX = "index";

	public VaccineRequestProvider(Context context) {
		super(context);
		// Assigns mContext again with the same context that was already passed to super.
		this.mContext = context;
	}

	@Override
	public Request getRequest(HashMap<String, Object> params) {
		// The params map is ignored, so none of the key constants above affect the request built
		// here.
		return new VaccineRequest(mContext);
	}

}
