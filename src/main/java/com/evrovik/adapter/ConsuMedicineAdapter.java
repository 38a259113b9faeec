/*
 * Shows a list that mixes three row kinds, with each item choosing its layout through its
 * viewType: a medicine row with nothing bound, a follow-up visit reminder, and an add button that
 * opens the edit screen.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.ConsuMedicineEditActivity;
import com.evrovik.dao.ConsultaionSet;
import com.evrovik.dao.UseMedicineSet;

import java.io.Serializable;

public class ConsuMedicineAdapter extends BaseAdapter<ConsuMedicineAdapter.AdapterConsuMedicine, ConsuMedicineAdapter.ItemHolder> {
	public static final int TYPE_USED_MEDICINCE = 0;
	public static final int TYPE_CONSULTATION = 1;
	public static final int TYPE_BUTTON = 2;

	public ConsuMedicineAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of view type constants, and every item's viewType must lie between
		// 0 and 2 for recycling by type to work.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		AdapterConsuMedicine t = getItem(position);
		return t.viewType;
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
		View view;
		// Any viewType other than 0 or 1 gets the button layout, and each layout looks up only the
		// view it binds.
		int viewType = getItemViewType(position);
		if (viewType == TYPE_USED_MEDICINCE) {
			view = mInflater.inflate(R.layout.frg_consumedicine_item_m, null);
		} else if (viewType == TYPE_CONSULTATION) {
			view = mInflater.inflate(R.layout.frg_consumedicine_item_c, null);
			holder.consultaion_name_tv = (TextView) view.findViewById(R.id.consultaion_name_tv);
		} else {
			view = mInflater.inflate(R.layout.frg_consumedicine_item_b, null);
			holder.add_btn = (Button) view.findViewById(R.id.add_btn);
		}
		view.setTag(holder);
		return view;
	}

	@Override
	protected void fillView(int position, AdapterConsuMedicine item, ItemHolder holder) {
		int viewType = getItemViewType(position);
		// Medicine rows bind nothing, so their holder fields stay null.
		if (viewType == TYPE_USED_MEDICINCE) {
			
		} else if (viewType == TYPE_CONSULTATION) {
			// Builds the reminder text around getVisitDateTime(), so consultaionSet must be
			// non-null for consultation items.
			holder.consultaion_name_tv.setText("请于" + item.consultaionSet.getVisitDateTime() + "进行复诊");
		} else {
			holder.add_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Starts the edit activity from the adapter's context with no extras.
					Intent i = new Intent();
					i.setClass(mContext, ConsuMedicineEditActivity.class);
					mContext.startActivity(i);
				}
				
			});
		}
	}

	class ItemHolder {
		TextView consultaion_name_tv;
		Button add_btn;
	}

	/**
	 * Serializable row record in which only consultaionSet is read by this adapter, and only for
	 * consultation rows.
	 */
	public static class AdapterConsuMedicine implements Serializable {
		private static final long serialVersionUID = 1L;
		public int viewType;
		public UseMedicineSet useMedicineSet;
		public ConsultaionSet consultaionSet;
	}

}
