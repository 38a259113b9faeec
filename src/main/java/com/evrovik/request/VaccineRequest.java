/*
 * Fetches the user's vaccine list: doRequest shows a progress dialog and posts the base request
 * parameters to the URL configured under "main_me_vaccine_url", while getProcess hands that same
 * dialog to a VaccineRequestProcess, which parses the reply and dismisses it.
 */
package com.evrovik.request;

import android.app.Dialog;
import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class VaccineRequest extends Request {

	private HashMap<String, Object> params;
	
	private Dialog dialog;
	private int index;
	
	public VaccineRequest(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		dialog = ProgressDialog.createDialog(mContext);
	}

	@Override
	protected IProcess getProcess() {
		return new VaccineRequestProcess(mContext, dialog);
	}

	@Override
	protected void doRequest() {
		dialog.show();
		RequestParams params = getRequestParams();
        httpClient.post(getUrl("main_me_vaccine_url"), params, this);
	}

}
