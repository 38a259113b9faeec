/*
 * Queries the user's control medicines through the same URL and fields as the acute request. Only
 * getProcess differs: it hands the response to ControlMedicineRequestProcess through the base
 * Request.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.ControlMedicineRequestProcess;
import com.evrovik.request.process.IProcess;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class MyUseMedicineControlRequest extends Request {

	private HashMap<String, Object> params;

	public MyUseMedicineControlRequest(Context mContext,
			final HashMap<String, Object> params) {
		super(mContext);
		this.params = params;
	}

	@Override
	protected IProcess getProcess() {
		return new ControlMedicineRequestProcess(mContext);
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();

		// Keys missing from the caller's map are read as null by HashMap.get.
		params.put("medicinetype", this.params.get("medicinetype"));
		params.put("usercode", this.params.get("usercode"));

		httpClient.post(getUrl("my_use_medicine_all_url"), params, this);
	}

}
