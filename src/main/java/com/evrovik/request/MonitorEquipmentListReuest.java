/*
 * Fetches a list of monitoring equipment for one device type and broadcasts the result on the
 * default EventBus as a MonitorEquipmentModel. The base class drives the flow: onPreRequest may
 * show a progress dialog, doRequest posts the form, and the HTTP client calls back onSuccess or
 * onFailure on this object. Each callback dismisses the dialog before posting one model. On
 * failure, isSuccess keeps the model's default value. cancel aborts what the client holds for the
 * stored context.
 */
package com.evrovik.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.MonitorEquipmentData;
import com.evrovik.mode.MonitorEquipmentModel;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class MonitorEquipmentListReuest extends BaseRequest {

    Context mContext;
    /**
     * An empty or null value lets onPreRequest show the progress dialog; any non-empty value skips
     * it.
     */
    private String pullType;
    /**
     * Created in the constructor, shown only when pullType is empty, and dismissed in both
     * callbacks.
     */
    private ProgressDialog dialog;
    public static final String MONITOR_INHALER = "0";
    public static final String MONITOR_PEF = "1";
    /**
     * Sent unchanged as the devicetype form field in doRequest.
     */
    private String mDeviceType;


    public MonitorEquipmentListReuest(Context context, String type, String deviceType){
        super(context);
        mContext = context;
        dialog = ProgressDialog.createDialog(mContext);
        pullType = type;
        mDeviceType = deviceType;
    }

    @Override
    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
        super.onFailure(i, headers, s, throwable);
        if (dialog != null) {
            dialog.dismiss();
        }
        MonitorEquipmentModel model = new MonitorEquipmentModel();
        // The error body is parsed through Util.parseJsonObject. When that yields null, the posted
        // model keeps its default code and msg, so subscribers cannot read a server message after
        // such a failure.
        JSONObject jo = Util.parseJsonObject(s);
        if (jo != null){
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
        // Expects a JSON object body. code and msg are copied before the list, so they are set
        // even when data or list is absent; in that case model.list stays as the model created it.
        JSONObject jo = JSONObject.parseObject(responseString);
        MonitorEquipmentModel model = new MonitorEquipmentModel();
        model.isSuccess = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");

        JSONObject dataJson = jo.getJSONObject("data");
        if(dataJson != null) {
            JSONArray jsonArray = dataJson.getJSONArray("list");
            if (jsonArray != null) {
                JSONObject tempJo;
                int count = jsonArray.size();
                for (int i = 0; i < count; i++) {
                    tempJo = jsonArray.getJSONObject(i);
                    MonitorEquipmentData item = new MonitorEquipmentData();

                    // Each field is copied only when its key exists, so a missing key leaves the
                    // MonitorEquipmentData default in place. A key that is present with a JSON
                    // null still sets null.
                    if (tempJo.containsKey("monitorcode")) {
                        item.setMonitorcode(tempJo.getString("monitorcode"));
                    }
                    if (tempJo.containsKey("deviceimageurl")) {
                        item.setDeviceimageurl(tempJo.getString("deviceimageurl"));
                    }
                    if (tempJo.containsKey("devicename")) {
                        item.setDevicename(tempJo.getString("devicename"));
                    }
                    if (tempJo.containsKey("devicecode")) {
                        item.setDevicecode(tempJo.getString("devicecode"));
                    }
                    if (tempJo.containsKey("medicinename")) {
                        item.setMedicinename(tempJo.getString("medicinename"));
                    }
                    if (tempJo.containsKey("bindtype")) {
                        item.setBindtype(tempJo.getString("bindtype"));
                    }
                    if (tempJo.containsKey("bluetoothname")) {
                        item.setBluetoothname(tempJo.getString("bluetoothname"));
                    }
                    if (tempJo.containsKey("medicinecode")) {
                        item.setMedicinecode(tempJo.getString("medicinecode"));
                    }
                    if (tempJo.containsKey("htmlurl")) {
                        item.setHtmlurl(tempJo.getString("htmlurl"));
                    }
                    if (tempJo.containsKey("tobuyurl")) {
                        item.setTobuyurl(tempJo.getString("tobuyurl"));
                    }
                    if (tempJo.containsKey("devicetype")) {
                        item.setDevicetype(tempJo.getString("devicetype"));
                    }
                    // Items are appended in server order. For example, a list of three entries
                    // gives a posted model with three items at indices 0 to 2.
                    model.list.add(item);
                }
            }
        }
        EventBus.getDefault().post(model);
    }

    @Override
    protected void onPreRequest() {
        // Example: a pullType of "" or null shows the dialog, while any non-empty string leaves it
        // hidden for the whole request.
        if (dialog != null && TextUtils.isEmpty(pullType)) {
            dialog.show();
        }
    }
    
    public void cancel(){
       // cancelRequests with true interrupts every request the client holds for mContext, not only
       // this one.
       if(httpClient != null){
           httpClient.cancelRequests(mContext, true);
       }
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        // The device type is the only field added to the common parameters from getRequestParams.
        params.put("devicetype", mDeviceType);
        httpClient.post(getUrl("getMonitorEquipment"), params, this);
    }
}
