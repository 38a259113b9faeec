/*
 * Requests one page of the user's collected items and leaves response handling to
 * MyCollectProcess. The processor receives the same index and pullType. index is sent as the start
 * field.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.MyCollectProcess;
import com.loopj.android.http.RequestParams;

public class MyCollectRequest extends Request {

	private int index;
	private String pullType;

	public MyCollectRequest(Context mContext, int index, String pullType) {
		super(mContext);
		this.index = index;
        this.pullType = pullType;
	}

	@Override
	protected IProcess getProcess() {
		return new MyCollectProcess(mContext, index, pullType);
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();
		params.put("start", index);
		// The page length is fixed at 10 whatever the caller passes, and it is not handed to the
		// processor.
		params.put("length", 10);
		httpClient.post(getUrl("main_me_mycollect_url"), params,
				this);
	}

}
