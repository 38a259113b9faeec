/*
 * Confirms the user's disease setting with the server. On any successful HTTP response it posts a
 * RequestSuccessModel with isSuccess true. Failures only reach the base handler, so subscribers
 * receive no event then.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.mode.RequestSuccessModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class ConfirmDiseaseRequest extends BaseRequest
{
    private String diseasename;

    public ConfirmDiseaseRequest(Context context, String diseasename)
    {
        super(context);
        this.diseasename = diseasename;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
            String responseString)
    {
        super.onSuccess(statusCode, headers, responseString);
        // The body is not parsed, so a server-side error code in a successful response still
        // yields a success event.
        RequestSuccessModel model = new RequestSuccessModel();
        model.isSuccess = true;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            String responseString, Throwable throwable)
    {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    protected void doRequest()
    {
        RequestParams params = getRequestParams();
        params.put("diseasename", "0");
        httpClient.post(getUrl("confirm_disease_url"), params, this);
    }
}
