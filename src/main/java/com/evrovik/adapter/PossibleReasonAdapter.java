/*
 * Shows possible reasons as rows of a title and a tick image through the project's own BaseAdapter
 * hooks. createView builds a row with its holder, and fillView writes one item into a holder.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.dao.PossibleReason;

public class PossibleReasonAdapter extends BaseAdapter<PossibleReason, PossibleReasonAdapter.ItemHolder>{
	public PossibleReasonAdapter( Context context){
		super(context);
	}

	@Override
	protected View createView(int position, View contentView, ViewGroup viewGroup) {
		// contentView is ignored: each call inflates a new row and stores its holder in the row's
		// tag.
		ItemHolder holder = new ItemHolder();
		View view = mInflater.inflate(R.layout.frg_record_possible_reason_item, null);
		holder.pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
		holder.title_tv = (TextView) view.findViewById(R.id.title_tv);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void fillView(int position, PossibleReason data, ItemHolder holder) {
		holder.title_tv.setText(data.getInducement());
		// The isChecked flag alone picks which of the two drawables is shown.
		if(data.isChecked){
			holder.pic_iv.setImageResource(R.drawable.selected_true);
		}else{
			holder.pic_iv.setImageResource(R.drawable.selected_default);
		}
	}
	class ItemHolder {
		public ImageView pic_iv;
		public TextView title_tv;
	}
}
