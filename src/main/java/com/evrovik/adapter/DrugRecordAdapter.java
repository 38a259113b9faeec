/*
 * Shows drug records as item_drug_record rows, each giving the record's time and details in two
 * text views.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.mode.DrugRecord;

public class DrugRecordAdapter extends BaseAdapter<DrugRecord, DrugRecordAdapter.ItemHolder> {

	public DrugRecordAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
		View view = mInflater.inflate(R.layout.item_drug_record, null);
		holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
		holder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
		// Tagging the holder lets fillView set both texts on a reused row without looking the
		// views up again.
		view.setTag(holder);
		return view;
	}

	@Override
	protected void fillView(int position, DrugRecord item, ItemHolder holder) {
		holder.tv_time.setText(item.getTime());
		holder.tv_detail.setText(item.getDetails());
	}

	class ItemHolder {
		TextView tv_time;
		TextView tv_detail;
	}
}
