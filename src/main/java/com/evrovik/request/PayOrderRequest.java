/*
 * Request shell for paying an order: the success and failure callbacks only defer to BaseRequest,
 * doRequest sends nothing, and no event is posted.
 */
package com.evrovik.request;

import android.content.Context;

import java.util.HashMap;

import org.apache.http.Header;

public class PayOrderRequest extends BaseRequest {

	private HashMap<String, Object> params;

	public PayOrderRequest(Context mContext,
			final HashMap<String, Object> params) {
		super(mContext);
		this.params = params;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
	}

	@Override
	public void onCancel() {
		// The null check lets onCancel run when no client was set; otherwise requests tied to
		// mContext are cancelled with interruption.
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	protected void doRequest() {
	}

}
