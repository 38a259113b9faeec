/*
 * Posts a user code with medicinetype fixed to 1 to the medicine-choice URL key and prints the raw
 * response to standard output.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.ControlMedicineModel;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ControlMedicineNameRequest extends BaseRequest
{

    private String usercode;

    public ControlMedicineNameRequest(Context context, String usercode)
    {
        super(context);
        this.usercode = usercode;
    }

    @Override
    protected void doRequest()
    {
        RequestParams params = getRequestParams();
        params.put("usercode", usercode);
        params.put("medicinetype", "1");
        // This post overload passes mContext, which ties the request to that context so
        // cancelRequests with the same context can stop it.
        httpClient.post(mContext, getUrl("main_me_choose_medicine_url"), params, this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        super.onFailure(statusCode, headers, responseString, throwable);

        // Failures are only logged after the base handler runs; no event is posted.
        System.out.println("请求失败");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString)
    {
        super.onSuccess(statusCode, headers, responseString);
        System.out.println("药物名称：" + responseString);
        ControlMedicineModel model;
        model = new ControlMedicineModel();
        model.isSuccess = true;
        JSONObject jo = JSONObject.parseObject(responseString);
    }
}
