/*
 * Shows a bottom-anchored dialog that lists Bluetooth devices from a DeviceAdapter. Picking an
 * entry stores its address and name in the application's shared monitor equipment data. It then
 * starts a connection through the hosting activity, which must be either ConnectEquipmentActivity
 * or ConnectLungEquipmentActivity. The cancel button dismisses the dialog.
 */
package com.evrovik.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.ConnectEquipmentActivity;
import com.evrovik.activity.ConnectLungEquipmentActivity;
import com.evrovik.adapter.DeviceAdapter;
import com.evrovik.blueTooth.GattAppService;

public class SelectBluetoothEquipmentDialog extends Dialog implements
		View.OnClickListener {

	private Context mContext;
	private ListView lv_ble;
	/**
	 * Used only when the host is ConnectEquipmentActivity. If it is unset there, a pick records
	 * the device but connects nothing.
	 */
	private GattAppService mWriteServer;
	private String address;
	private DeviceAdapter mDeviceAdapter;

	public GattAppService getmWriteServer() {
		return mWriteServer;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setmWriteServer(GattAppService mWriteServer) {
		this.mWriteServer = mWriteServer;
	}

	public SelectBluetoothEquipmentDialog(Context context,
			DeviceAdapter deviceAdapter) {
		super(context, R.style.actionSheetdialog);

		mContext = context;
		mDeviceAdapter = deviceAdapter;
		init();

	}

	private void init() {

		setContentView(R.layout.dialog_choose_bluetooth);
		// Taps outside the dialog do not close it.
		this.setCanceledOnTouchOutside(false);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.windowAnimations = R.style.animation_style;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		// These layout params make the window span the full width at the bottom, dim what lies
		// behind it by 0.4 and use the named animation style.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.4f;
		lp.format = PixelFormat.TRANSPARENT;

		lv_ble = (ListView) this.findViewById(R.id.lv_ble);

		// Without an adapter the list stays empty, so the click handler below cannot run.
		if (mDeviceAdapter != null) {
			lv_ble.setAdapter(mDeviceAdapter);
		}
		lv_ble.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Nothing here dismisses the dialog after a pick.
				address = mDeviceAdapter.getAddress(position);
				String bluetoothName = mDeviceAdapter.getName(position);
				
				EvroVikApplication.getMonitorEquipmentData().setDevicecode(address);
				EvroVikApplication.getMonitorEquipmentData().setBluetoothname(bluetoothName);
				// Any other context is cast to ConnectLungEquipmentActivity without a check, and
				// that activity receives the address directly instead of going through
				// mWriteServer.
				if(mContext instanceof ConnectEquipmentActivity){
					if (mWriteServer != null) {
						mWriteServer.connect(address);
						((ConnectEquipmentActivity) mContext).connectDevice();
					}
				}else{
					((ConnectLungEquipmentActivity)mContext).setmAddress(address);
					((ConnectLungEquipmentActivity)mContext).connectDevice();
				}

			}
		});

		this.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;

		default:
			break;
		}

	}

}
