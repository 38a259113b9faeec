/*
 * Reads or updates the user's profile depending on reqType, and hands the response to a
 * UserInfoRequestProcess built with the same reqType. A progress dialog is shown in onPreRequest
 * and dismissed in onPostRequest. The profile map is consulted only for an update.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.mode.IModel;
import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.UserInfoRequestProcess;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class UserInfoRequest extends Request {
    /**
     * Compared against the inherited SET; any other value fetches the profile instead.
     */
    private int reqType;
    /**
     * Profile values for an update; read only when reqType is SET.
     */
    private HashMap<String, Object> tparams;
    private ProgressDialog dialog;

    public UserInfoRequest(Context mContext, int reqType, HashMap<String, Object> params) {
        super(mContext);
        this.reqType = reqType;
        this.tparams = params;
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

    /**
     * Unlike some other requests in this package, it does not call super.onCancel; it only cancels
     * the client's requests for mContext.
     */
    @Override
    public void onCancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected IProcess getProcess() {
        return new UserInfoRequestProcess(mContext, reqType);
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        // Defaults to the read endpoint; only SET switches to the write endpoint and adds the
        // profile fields.
        String urlKey = "main_me_get_user_info";

        if (reqType == SET) {
            urlKey = "main_me_set_user_info";
            // Two outgoing names differ from their map keys: nickName is sent as userName and
            // realname as realName. Every other field keeps its key.
            params.put("userName", tparams.get("nickName"));

            params.put("birthday", tparams.get("birthday"));
            params.put("sex", tparams.get("sex"));
            params.put("height", tparams.get("height"));
            params.put("weight", tparams.get("weight"));
            params.put("diseaseName", tparams.get("diseaseName"));
            params.put("pimageurl", tparams.get("pimageurl"));
            params.put("area", tparams.get("area"));
            params.put("email", tparams.get("email"));
            params.put("realName", tparams.get("realname"));
            params.put("pefstandard", tparams.get("pefstandard"));
            params.put("pefchange", tparams.get("pefchange"));
            params.put("fev1", tparams.get("fev1"));
            params.put("parentAsthma", tparams.get("parentAsthma"));
            params.put("grandpaAsthma", tparams.get("grandpaAsthma"));
            params.put("parentAllergy", tparams.get("parentAllergy"));
            params.put("grandpaAllergy", tparams.get("grandpaAllergy"));
        }
        // Both kinds use the same POST; a read sends only the common parameters from
        // getRequestParams.
        httpClient.post(getUrl(urlKey), params, this);
    }

}
