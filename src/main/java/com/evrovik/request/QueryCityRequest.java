/*
 * Carries a city search keyword and passes it, together with the context, to the QueryCityProc
 * that getProcess builds.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.QueryCityProc;

public class QueryCityRequest extends Request {
	
	private String keyword;
	
	public QueryCityRequest(Context mContext, String keyword) {
		super(mContext);
		this.keyword = keyword;
	}

	@Override
	protected IProcess getProcess() {
		return new QueryCityProc(mContext, this.keyword);
	}

	@Override
	protected void doRequest() {
		
	}

}
