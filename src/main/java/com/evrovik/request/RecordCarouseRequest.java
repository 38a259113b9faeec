/*
 * Posts only the base parameters to the carousel endpoint. Parsing of the reply is left to the
 * RecordCarousePro that getProcess returns.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.RecordCarousePro;
import com.loopj.android.http.RequestParams;

public class RecordCarouseRequest extends Request {

	public RecordCarouseRequest(Context mContext) {
		super(mContext);
	}

	@Override
	protected IProcess getProcess() {

		return new RecordCarousePro(mContext);
	}

	@Override
	protected void doRequest() {
		
		RequestParams params = getRequestParams();//httpParams为基础参数和Token		
		
		httpClient.post(getUrl("main_record_carouse_url"), params, this);
		
	}

}
