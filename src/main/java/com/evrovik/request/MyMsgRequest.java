/*
 * Requests one page of the user's messages, sending index as start with a fixed length of 10. The
 * reply is handled by a MyMsgProc built with the same index and pullType.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.MyMsgProc;
import com.loopj.android.http.RequestParams;

public class MyMsgRequest extends Request {

	private int index;
	private String pullType;

	public MyMsgRequest(Context mContext, int index, String pullType) {
		super(mContext);
		this.index = index;
        this.pullType = pullType;
	}

	@Override
	protected IProcess getProcess() {
		return new MyMsgProc(mContext, index, pullType);
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();
		params.put("start", index);
		// The length is fixed at 10 and is not passed to the processor.
		params.put("length", 10);
		httpClient.post(getUrl("main_me_mymsg_url"), params, this);
	}

}
