/*
 * Loads the user's profile page data by posting the base request parameters to the URL under
 * main_me_info_url. MainMeRequestProc handles the reply.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.mode.IModel;
import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.MainMeRequestProc;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

public class MainMeRequest extends Request {

    private ProgressDialog dialog;

    public MainMeRequest(Context mContext) {
        super(mContext);
        // The dialog is created up front so that onPreRequest and onPostRequest show and dismiss
        // the same instance.
        dialog = ProgressDialog.createDialog(mContext);
    }

    /**
     * Only dismisses the dialog shown in onPreRequest and does nothing with the model.
     */
    @Override
    protected void onPostRequest(IModel model) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPreRequest() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected IProcess getProcess() {
        return new MainMeRequestProc(mContext);
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        httpClient.post(getUrl("main_me_info_url"), params, this);
    }

}
