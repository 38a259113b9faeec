/*
 * Binds the monitoring device recorded in the application to the user on the server, with a
 * progress dialog shown meanwhile. execute() shows the dialog, both callbacks dismiss it before
 * anything else, and each callback posts a BindDeviceModel on the default EventBus. Device fields
 * come from EvroVikApplication's MonitorEquipmentData. The optional counters come from the map
 * given to the constructor.
 */
package com.evrovik.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.EvroVikApplication;
import com.evrovik.mode.BindDeviceModel;
import com.evrovik.mode.MonitorEquipmentData;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class BindBluetoothDeviceRequest extends BaseRequest
{
	private HashMap<String, Object> hashMap;	
	private ProgressDialog progressDialog;
	public BindBluetoothDeviceRequest(Context mContext,
			HashMap<String, Object> params)
	{
		super(mContext);
		hashMap= params;
		
		progressDialog = ProgressDialog.createDialog(mContext);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString)
	{
		// Dismissed first, before the base handler can show a toast or log the user out.
		progressDialog.dismiss();
		super.onSuccess(statusCode, headers, responseString);
		
		BindDeviceModel model = new BindDeviceModel();
		
		JSONObject jo = JSON.parseObject(responseString);

		if (jo != null)
		{
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
		}

		// isSuccess is true only when the server code is 0; when the body parses to null, code
		// keeps the model's default.
		if (model.code == 0)
		{
			model.isSuccess = true;
		}

		EventBus.getDefault().post(model);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable error)
	{
		// The dialog is closed on failure too, so it never stays on screen after a failed request.
		progressDialog.dismiss();
		super.onFailure(statusCode, headers, responseString, error);

		BindDeviceModel model = new BindDeviceModel();

		JSONObject jo = Util.parseJsonObject(responseString);
		if (jo != null)
		{
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
		}
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	@Override
	public void onCancel()
	{
		super.onCancel();
		if (httpClient != null)
		{
			httpClient.cancelRequests(mContext, true);
		}
	}
	
	@Override
	public void execute()
	{
		progressDialog.show();
		super.execute();
	}

	@Override
	protected void doRequest()
	{
		MonitorEquipmentData data = EvroVikApplication
				.getMonitorEquipmentData();
		RequestParams params = getRequestParams();
		
		params.put("monitorcode", data.getMonitorcode());
		
		// When isDeviceCough() is true, the device code is sent; otherwise the Bluetooth name
		// takes its place, and the Bluetooth name is also sent in its own field either way.
		if(data.isDeviceCough())
			params.put("devicecode", data.getDevicecode());
		else 
			params.put("devicecode", data.getBluetoothname());
		
		params.put("bluetoothname", data.getBluetoothname());

		// medicinecode is left out when it is null or empty.
		if(!TextUtils.isEmpty(data.getMedicinecode())){
			params.put("medicinecode", data.getMedicinecode());
		}
		
		// 当前设备已上传的次数
		if(hashMap.containsKey("drugcount"))
		params.put("drugcount", hashMap.get("drugcount"));
		
		// Both optional keys are copied only when the caller's map contains them, so absent keys
		// are not sent at all.
		if(hashMap.containsKey("uploadnoti"))
		params.put("uploadnoti", hashMap.get("uploadnoti"));
		
		// Posted together with the Context, so onCancel() can cancel it through that Context.
		httpClient.post(mContext, getUrl("bindBluetoothDevice"), params, this);
	}

}
