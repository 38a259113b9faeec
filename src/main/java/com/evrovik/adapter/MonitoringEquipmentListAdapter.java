/*
 * Builds rows for monitoring devices, each with a name, a medicine title, a status line, an unbind
 * button and a device image. createView inflates the row and tags it with an ItemHolder; fillView
 * sets texts and button visibility from the item's state and installs two click handlers. The
 * unbind button calls unBind on the hosting MedicationMonitorActivity. A row tap stores the item
 * in EvroVikApplication and opens an instruction, Bluetooth, connection or prescription screen,
 * depending on the medicine, Bluetooth and binding state.
 */
package com.evrovik.adapter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.ConnectEquipmentActivity;
import com.evrovik.activity.InstructionActivity;
import com.evrovik.activity.MedicationMonitorActivity;
import com.evrovik.activity.OpenBluetoothActivity;
import com.evrovik.activity.PrescribedMedicationListActivity;
import com.evrovik.mode.MonitorEquipmentData;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MonitoringEquipmentListAdapter extends
		BaseAdapter<MonitorEquipmentData, MonitoringEquipmentListAdapter.ItemHolder> {
	
	/**
	 * getDefaultAdapter returns null on devices without Bluetooth, and the row click checks for
	 * that before using it.
	 */
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	
	public MonitoringEquipmentListAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.monitoring_equipment_list_item,
				null);
		ItemHolder itemHolder = new ItemHolder();
		itemHolder.tv_equipmentName = (TextView) view
				.findViewById(R.id.tv_equipmentName);
		itemHolder.tv_monitor = (TextView) view
				.findViewById(R.id.tv_device_desc);
		itemHolder.iv_device = (ImageView) view.findViewById(R.id.iv_device);
		itemHolder.tv_monitorTitle = (TextView) view
				.findViewById(R.id.tv_equipmentTitle);
		itemHolder.btn_unbind = (Button) view.findViewById(R.id.btn_unbind);
		itemHolder.mainView = view;
		view.setTag(itemHolder);
		return view;
	}

	@Override
	protected void fillView(int position, final MonitorEquipmentData item,
			ItemHolder holder) {
		String devicename = item.getDevicename();
		// Name and medicine title are written only when non-empty, so an empty value leaves
		// whatever text the view already held.
		if(!TextUtils.isEmpty(devicename))
			holder.tv_equipmentName.setText(devicename);
		
		String medicineName = item.getMedicinename();
		if(!TextUtils.isEmpty(medicineName))
			holder.tv_monitorTitle.setText(medicineName);
		
		// Status is chosen in priority order. No monitored medicine shows learn_about; otherwise a
		// bound device shows binding; otherwise notbound is shown. Only the bound case shows the
		// unbind button.
		if(item.isNotHaveMonitorMedicine()){
			holder.tv_monitor.setText(R.string.learn_about);
			holder.btn_unbind.setVisibility(View.GONE);
		}else if(item.isBind()){
			holder.tv_monitor.setText(R.string.binding);
			holder.btn_unbind.setVisibility(View.VISIBLE);
		} else{
			holder.tv_monitor.setText(R.string.notbound);
			holder.btn_unbind.setVisibility(View.GONE);
		}
		
		// The cast requires the adapter's context to be a MedicationMonitorActivity; with any
		// other host, a tap throws ClassCastException.
		holder.btn_unbind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MedicationMonitorActivity) mContext).unBind(item.getDevicecode());
			}
		});
		
		holder.mainView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(item.isNotHaveMonitorMedicine()){
					Intent intent = new Intent(mContext, InstructionActivity.class);
					mContext.startActivity(intent);
					EvroVikApplication.setMonitorEquipmentData(item);
				}else {
					if(mBluetoothAdapter == null)
						DialogUtil.showToast(mContext, R.string.toast_no_bluetooth);
					else{
						Intent intent = null;
						// The order matters: a disabled radio sends the user to
						// OpenBluetoothActivity even when the device is bound. Only with Bluetooth
						// on does the bound flag choose ConnectEquipmentActivity over
						// PrescribedMedicationListActivity.
						if(!mBluetoothAdapter.isEnabled()){          //蓝牙未开启
							intent = new Intent(mContext, OpenBluetoothActivity.class);
						}else if(item.isBind()){     //已经绑定
							intent = new Intent(mContext, ConnectEquipmentActivity.class);
						}else
							intent = new Intent(mContext, PrescribedMedicationListActivity.class);
						// The tapped item is handed on through the application-level setter rather
						// than as an intent extra. In the instruction branch above, it is set just
						// after startActivity instead of before.
						EvroVikApplication.setMonitorEquipmentData(item);
						mContext.startActivity(intent);
					}
				}
			}
		});
		
		// load device image
		final ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(Util.getPicUrl(item.getDeviceimageurl()), holder.iv_device, options);
	}
	
	class ItemHolder {
		TextView tv_equipmentName;
		TextView tv_monitor;
		ImageView iv_device;
		TextView tv_monitorTitle;
		View mainView;
		Button btn_unbind;
	}
	
	/**
	 * Although declared last, this field initializer runs when the adapter is constructed, before
	 * any fillView call uses it.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .showImageForEmptyUri(R.drawable.circle_default)
    .showImageOnFail(R.drawable.circle_default)
    .considerExifParams(true)
    .build();
}
