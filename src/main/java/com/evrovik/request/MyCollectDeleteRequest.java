/*
 * Deletes one favourite on the server by its favoriteid and shows a progress dialog around the
 * call. It uses the Request base, which hands the response to the IProcess from getProcess, here a
 * MyCollectDelRequestProc. onPreRequest shows the dialog and onPostRequest dismisses it.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.mode.IModel;
import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.MyCollectDelRequestProc;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

public class MyCollectDeleteRequest extends Request {
    private long favoriteid;
    private ProgressDialog dialog;

    public MyCollectDeleteRequest(Context mContext, long favoriteid) {
        super(mContext);
        this.favoriteid = favoriteid;
        dialog = ProgressDialog.createDialog(mContext);
    }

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
        // A new processor is built on each call and receives the same favoriteid that doRequest
        // sends.
        return new MyCollectDelRequestProc(mContext, favoriteid);
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        // favoriteid is the only field added to the common parameters.
        params.put("favoriteid", favoriteid);
        httpClient.post(
                getUrl("main_me_mycollect_delete_url"), params, this);
    }
}
