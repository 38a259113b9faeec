/*
 * Loads the medicine catalogue and posts it as a MedicineWarehouseModel on the default EventBus.
 * doRequest posts only the base request parameters to the URL under getMedicineWareHouse, with
 * this object as the handler. onPreRequest shows a progress dialog, and onSuccess or onFailure
 * dismisses it, builds the model and posts it, so subscribers hear back in both cases.
 */
package com.evrovik.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.Medicine;
import com.evrovik.mode.MedicineWarehouseModel;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class MedicineWareHouseListReuest extends BaseRequest {
    Context mContext;
    private ProgressDialog dialog;
    private String pullType;

    public MedicineWareHouseListReuest(Context context) {
        super(context);
        mContext = context;
        dialog = ProgressDialog.createDialog(mContext);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);

        if (dialog != null) {
            dialog.dismiss();
        }
        MedicineWarehouseModel model = new MedicineWarehouseModel();
        // The error body goes through Util.parseJsonObject, and code and msg are copied only when
        // it yields an object. isSuccess is not set here, unlike in onSuccess.
        JSONObject jo = Util.parseJsonObject(responseString);
        if (jo != null) {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
        }

        EventBus.getDefault().post(model);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);

        if (dialog != null) {
            dialog.dismiss();
        }

        JSONObject jo = JSONObject.parseObject(responseString);
        MedicineWarehouseModel model = new MedicineWarehouseModel();
        model.isSuccess = true;

        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");

        // Without a data object, the model is posted with code and msg but no list entries.
        JSONObject dataJson = jo.getJSONObject("data");
        if (dataJson == null) {
            EventBus.getDefault().post(model);
            return;
        }

        JSONArray jsonArray = dataJson.getJSONArray("list");
        if (jsonArray != null) {

            int count = jsonArray.size();

            // Each entry becomes one Medicine, and fields absent from an entry are left unset
            // rather than cleared.
            for (int i = 0; i < count; i++) {
                JSONObject tempJo = jsonArray.getJSONObject(i);
                Medicine item = new Medicine();

                if (tempJo.containsKey("medicinecode"))
                    item.setMedicinecode(tempJo.getString("medicinecode"));
                if (tempJo.containsKey("specifications"))
                    item.setSpecifications(tempJo.getString("specifications"));
                if (tempJo.containsKey("category"))
                    item.setCategory(tempJo.getString("category"));
                if (tempJo.containsKey("component"))
                    item.setComponent(tempJo.getString("component"));

                if (tempJo.containsKey("medicinename"))
                    item.setMedicinename(tempJo.getString("medicinename"));

                // monitor is true only for the exact string "1"; "0", "true" or a null value all
                // give false.
                if (tempJo.containsKey("monitor"))
                    item.setMonitor("1".equals(tempJo.getString("monitor")));

                if (tempJo.containsKey("drugunitname"))
                    item.setDrugunitname(tempJo.getString("drugunitname"));
                if (tempJo.containsKey("drugunitcode"))
                    item.setDrugunitcode(tempJo.getString("drugunitcode"));

                model.list.add(item);
            }
        }

        EventBus.getDefault().post(model);
    }

    @Override
    protected void onPreRequest() {
        // The dialog is shown only while pullType is null or empty, and the success or failure
        // callback later dismisses it.
        if (dialog != null && TextUtils.isEmpty(pullType)) {
            dialog.show();
        }
    }

    public void cancel() {
        // Cancels every request the client holds for this context, letting running ones be
        // interrupted, and leaves the dialog as it is.
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();

        httpClient.post(getUrl("getMedicineWareHouse"), params, this);
    }

}
