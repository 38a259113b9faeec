/*
 * Shows medicines as rows with a check box for picking several; when built with isHide true the
 * rows are read-only and the box is hidden. The chosen state is kept on each Medicine, so it
 * survives row recycling.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.dao.Medicine;

public class UseMedicineAdapter extends BaseAdapter<Medicine, UseMedicineAdapter.ItemHolder>{
	private View.OnClickListener onClickListener;
	private String iUserId = User.getUid();
	public static final String ISHIDE = "isHide";
	/**
	 * Fixed for the adapter's life; chooses between the read-only and the selectable row.
	 */
	private boolean isHide;
	public UseMedicineAdapter(Context mContext,boolean isHide) {
		super(mContext);
		this.isHide = isHide;
	}
	
	class ItemHolder{
		TextView tv_medicinename;
		CheckBox isselected_cb;
		View view;
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
		View view  = View.inflate(mContext, R.layout.usemedinice_item, null);
		holder.tv_medicinename = (TextView) view.findViewById(R.id.tv_medicinename);
		holder.isselected_cb = (CheckBox) view.findViewById(R.id.isselected_cb);
		holder.view = view;
		view.setTag(holder);
		return view;
	}

	@Override
	protected void fillView(int position, final Medicine item, final ItemHolder holder) {
		holder.tv_medicinename.setText(item.getMedicinename());
		if(isHide){
			holder.isselected_cb.setVisibility(View.GONE);
		}
		if(!isHide){
			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the box, then copies its new state into the item, so the item, not
					// the view, holds the selection.
					holder.isselected_cb.setChecked(!holder.isselected_cb.isChecked());
					item.isChecked = holder.isselected_cb.isChecked();
				}
			});
			// Restores the box from the item on each fill, since a recycled view may still show
			// another medicine's state.
			holder.isselected_cb.setChecked(item.isChecked());
		}
	}
	@Override
	public Medicine getItem(int position) {
		return super.getItem(position);
	}
}
