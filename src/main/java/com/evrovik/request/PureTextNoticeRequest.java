/*
 * Requests a plain-text notice by message id. doRequest posts messageId along with the base
 * parameters, and the reply is handled by the PureTextNoticeProcess that getProcess creates, not
 * by this class.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.PureTextNoticeProcess;
import com.loopj.android.http.RequestParams;

public class PureTextNoticeRequest extends Request {
	
	private long messageId;

	public PureTextNoticeRequest(Context mContext, long messageId) {
		super(mContext);
		this.messageId = messageId;
	}
	
	@Override
	protected IProcess getProcess() {
		return new PureTextNoticeProcess(mContext);
	}
	
	@Override
	protected void doRequest() {
		RequestParams params = this.getRequestParams();
		
		params.put("messageId", this.messageId);
		
		httpClient.post(getUrl("get_textx_notice"), params, this);
	}


}
