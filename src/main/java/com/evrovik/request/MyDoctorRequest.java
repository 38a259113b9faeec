/*
 * Requests one page of the user's doctors, sending index as start with a fixed length of 10. The
 * response is delegated to a MyDoctorProcess built with the same index and pullType.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.MyDoctorProcess;
import com.loopj.android.http.RequestParams;

public class MyDoctorRequest extends Request {

	private int index;

	private String pullType;

	public MyDoctorRequest(Context mContext, int index, String pullType) {
		super(mContext);
		this.index = index;
		this.pullType = pullType;
	}

	@Override
	protected IProcess getProcess() {
		return new MyDoctorProcess(mContext, index, pullType);
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();
		params.put("start", index);
		// The length is fixed at 10 and is not passed to the processor.
		params.put("length", 10);
		httpClient.post(getUrl("main_me_mydoctor"), params, this);
	}

}
