/*
 * Lists mixed rows for a follow-up reminder screen: medicine-use records, follow-up visit records
 * and an add button. Each item picks its row kind through its own viewType field. createView
 * chooses one of three layouts by that kind and stores the looked-up views in an ItemHolder tag.
 * fillView then fills the matching holder field, and the button row opens
 * ConsuMedicineEditActivity.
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

/**
 * 食疗复诊提醒的用药提醒
 * 
 */
public class ControlMedicineRemindAdapter extends BaseAdapter<ControlMedicineRemindAdapter.AdapterConsuMedicine, ControlMedicineRemindAdapter.ItemHolder> {

	/** 编辑页面添加用药数据的按键项目的type */
	public static final int TYPE_BUTTON = 2;

	/** 编辑页面添加用药数据的项目type */
	public static final int TYPE_USED_MEDICINCE = 0;

	/** 编辑页面添加复诊数据的项目type */
	public static final int TYPE_CONSULTATION = 1;

	public ControlMedicineRemindAdapter(Context mContext) {
		super(mContext);
	}

	/**
	 * One list entry. Only the field that matches viewType is read when its row is filled:
	 * useMedicineSet for TYPE_USED_MEDICINCE, consultaionSet for TYPE_CONSULTATION, and neither
	 * for a button row.
	 */
	public static class AdapterConsuMedicine implements Serializable {
		private static final long serialVersionUID = 1L;

		/** 用药记录 */
		public UseMedicineSet useMedicineSet;
		/** 复诊记录 */
		public ConsultaionSet consultaionSet;
		/** view type */
		public int viewType;
	}

	@Override
	// -----------------------重写getViewTypeCount和getItemViewType方法-1开始----------------------
	public int getViewTypeCount() {
		// Matches the three TYPE_ constants 0, 1 and 2, since each getItemViewType result must lie
		// between 0 and this count minus one.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		AdapterConsuMedicine t = getItem(position);
		// The type comes straight from the item, so every entry needs its viewType set before it
		// is listed.
		return t.viewType;
	}

	// -----------------------重写getViewTypeCount和getItemViewType方法-1结束----------------------
	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		final int viewType = getItemViewType(position);
		ItemHolder holder = new ItemHolder();
		View view = null;
		// 根据数据类型选择布局
		if (viewType == TYPE_USED_MEDICINCE) {
			view = mInflater.inflate(R.layout.frg_consumedicine_item_m, null);
			holder.medicine_tv = (TextView) view.findViewById(R.id.medicine_tv);
		} else if (viewType == TYPE_CONSULTATION) {
			view = mInflater.inflate(R.layout.frg_consumedicine_item_c, null);
			holder.consultaion_name_tv = (TextView) view.findViewById(R.id.consultaion_name_tv);
		} else {
			// Any type other than 0 or 1 falls through to the button layout.
			view = mInflater.inflate(R.layout.frg_consumedicine_item_b, null);
			holder.add_btn = (Button) view.findViewById(R.id.add_btn);
		}

		view.setTag(holder);
		return view;
	}

	/**
	 * Only the field for the row's own type is set; the other two stay null.
	 */
	class ItemHolder {
		TextView medicine_tv;
		TextView consultaion_name_tv;
		Button add_btn;
	}

	@Override
	protected void fillView(final int position, AdapterConsuMedicine item, ItemHolder holder) {
		final int viewType = getItemViewType(position);
		// 根据数据类型填充数据
		if (viewType == TYPE_USED_MEDICINCE) {
			holder.medicine_tv.setText(item.useMedicineSet.getMedicineName());
		} else if (viewType == TYPE_CONSULTATION) {
			// Wraps the visit time in a fixed Chinese sentence that asks the user to come back for
			// a follow-up visit at that time.
			holder.consultaion_name_tv.setText("请于" + item.consultaionSet.getVisitDateTime() + "进行复诊");
		} else {
			// The button row carries no data. A click starts the edit screen with a bare Intent
			// built from the adapter's context.
			holder.add_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(mContext, ConsuMedicineEditActivity.class);
					mContext.startActivity(i);
				}
			});
		}
	}
}
