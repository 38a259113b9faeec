/*
 * Keeps scan results in items, one entry per address, with the latest RSSI in a map keyed by
 * address. addDevice and clear update both structures together and refresh the list themselves.
 * fillView reads both structures to draw a row.
 */
package com.evrovik.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovik.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The Bluetooth devices found by a scan, each listed once with its name, address and latest
 * signal strength. Changes refresh the list at once.
 */
public class DeviceAdapter extends BaseAdapter<BluetoothDevice, DeviceAdapter.Holder> {

	/**
	 * Its keys also mark which addresses are already in items, so it must be cleared together with
	 * items, as clear does.
	 */
	private final Map<String, Integer> mRssi = new HashMap<String, Integer>();

	public DeviceAdapter(Context context) {
		super(context);
	}

	/**
	 * Adds a newly found device, or updates the signal strength of one already listed. source
	 * (where the result came from) does not change the row.
	 */
	public void addDevice(BluetoothDevice device, int rssi, int source) {
		if (device == null)
			return;
		// For example, two results for the same address at -70 and then -60 give one row showing
		// -60 dBm.
		if (!mRssi.containsKey(device.getAddress()))
			items.add(device);
		mRssi.put(device.getAddress(), rssi);
		notifyDataSetChanged();
	}

	public String getName(int position) {
		return items.get(position).getName();
	}

	public String getAddress(int position) {
		return items.get(position).getAddress();
	}

	@Override
	public void clear() {
		super.clear();
		mRssi.clear();
		notifyDataSetChanged();
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		// parent is passed with false, so the inflated row takes the list's layout params without
		// being attached here.
		View v = mInflater.inflate(R.layout.item_ble_device, parent, false);
		Holder h = new Holder();
		h.name = (TextView) v.findViewById(R.id.tv_ble_name);
		h.address = (TextView) v.findViewById(R.id.tv_ble_address);
		v.setTag(h);
		return v;
	}

	@Override
	protected void fillView(int position, BluetoothDevice item, Holder holder) {
		holder.name.setText(item.getName());
		// The shown signal is whatever the last addDevice stored for this address.
		holder.address.setText(item.getAddress() + "  " + mRssi.get(item.getAddress()) + " dBm");
	}

	static class Holder {
		TextView name, address;
	}
}
