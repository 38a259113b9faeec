/*
 * Posts to the main_me_mytakemedicine_url endpoint with only the common parameters from
 * getRequestParams. All response handling is left to a new MyTakeMedicineProc, which receives only
 * the context.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.MyTakeMedicineProc;
import com.loopj.android.http.RequestParams;

public class MyTakeMedicineRequest extends Request {

	public MyTakeMedicineRequest(Context mContext) {
		super(mContext);
	}

	@Override
	protected IProcess getProcess() {
		return new MyTakeMedicineProc(mContext);
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();
		httpClient.post(
				getUrl("main_me_mytakemedicine_url"), params, this);
	}

}
