/*
 * Saves one prescribed medication entry. doRequest copies fields from the caller's map into the
 * request parameters, and both response callbacks post a PrescribedMedicationSaveModel on the
 * default EventBus. Unlike the list request, isSuccess is set only when the server returns code 0,
 * so a reply with any other code arrives as a failure carrying the server's msg. The progress
 * dialog is shown before sending and dismissed in both callbacks.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.PrescribedMedicationSaveModel;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class PrescribedMedicationSavelReuest extends BaseRequest {
    Context mContext;
    public static String START = "start";
    private ProgressDialog dialog;
    private String prescribedcode;
    /**
     * Values read from it are cast to String, so each key that doRequest reads must map to a
     * String or be absent.
     */
    private HashMap<String, Object> hashMap;

    public PrescribedMedicationSavelReuest(Context context, HashMap<String, Object> hashMap) {
        super(context);
        this.mContext = context;
        this.hashMap = hashMap;
        dialog = ProgressDialog.createDialog(mContext);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if (dialog != null) {
            dialog.dismiss();
        }
        // Posted even when the body is not JSON; code and msg then keep the model's defaults.
        PrescribedMedicationSaveModel prescribedmdoel = new PrescribedMedicationSaveModel();
        JSONObject jo = Util.parseJsonObject(responseString);
        if (jo != null) {
            prescribedmdoel.code = jo.getIntValue("code");
            prescribedmdoel.msg = jo.getString("msg");
        }

        EventBus.getDefault().post(prescribedmdoel);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (dialog != null) {
            dialog.dismiss();
        }
        JSONObject jo = JSONObject.parseObject(responseString);
        PrescribedMedicationSaveModel prescribedmdoel = new PrescribedMedicationSaveModel();
        prescribedmdoel.code = jo.getIntValue("code");
        prescribedmdoel.msg = jo.getString("msg");
        // Example: {"code":0} marks success, while {"code":3,"msg":"..."} posts isSuccess false
        // with that msg.
        if (prescribedmdoel.code == 0) {
            prescribedmdoel.isSuccess = true;
        }
        EventBus.getDefault().post(prescribedmdoel);
    }

    @Override
    protected void onPreRequest() {
        dialog.show();
    }

    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();//httpParams基础参数和Token
        params.put("prescribedcode", (String) hashMap.get("prescribedcode"));
        params.put("medicinecode", (String) hashMap.get("medicinecode"));
        // medicinename is optional and is sent only when the key is present, even if its value is
        // null.
        if (hashMap.containsKey("medicinename")) {
            params.put("medicinename", (String) hashMap.get("medicinename"));
        }
        params.put("asneed", (String) hashMap.get("asneed"));
        // When asneed is "1" the schedule fields are left out; any other value, including an
        // absent one, also sends notitime, dosage, drugunitcode and noti. Example: asneed "0"
        // sends seven fields besides the base parameters, or eight with medicinename.
        if (!"1".equals((String) hashMap.get("asneed"))) {
            params.put("notitime", (String) hashMap.get("notitime"));
            params.put("dosage", (String) hashMap.get("dosage"));
            params.put("drugunitcode", (String) hashMap.get("drugunitcode"));
            params.put("noti", (String) hashMap.get("noti"));
        }
        httpClient.post(getUrl("savePrescribedDetail"), params, this);
    }
}
