/*
 * Shows each DialogUtil.Menu entry as one dialog_list_view_item row and puts the entry's name into
 * name_tv.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.util.DialogUtil;

public class DialogListItemAdapter extends BaseAdapter<DialogUtil.Menu, DialogListItemAdapter.ItemHolder> {

	public DialogListItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = new ItemHolder();
		View view = mInflater.inflate(R.layout.dialog_list_view_item, null);
		itemHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
		// Keeping the holder as the view tag lets fillView reach name_tv without another
		// findViewById.
		view.setTag(itemHolder);
		return view;
	}

	@Override
	protected void fillView(int position, DialogUtil.Menu info, ItemHolder holder) {
		holder.name_tv.setText(info.name);
	}

	class ItemHolder {
		TextView name_tv;
	}

}
