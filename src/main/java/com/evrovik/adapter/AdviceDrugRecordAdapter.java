/*
 * Binds medication rows: type 0 rows show a planned dose with an editable actual time and count
 * plus a confirm button, type 1 rows show a device record with its use time, and other type values
 * change nothing. createView inflates the row and keeps its child views in an ItemHolder set as
 * the view's tag; fillView fills that holder from one AdviceDrug. On type 0 rows, tapping the time
 * or the count opens a selection dialog that receives the holder, and the button passes the time
 * and count currently shown to the registered listener.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.mode.AdviceDrug;
import com.evrovik.view.SelectMedicineCountDialog;
import com.evrovik.view.SelectUseMedicineTimeDialog;
import com.evrovik.widget.calendar.StringUtil;

public class AdviceDrugRecordAdapter extends BaseAdapter<AdviceDrug, AdviceDrugRecordAdapter.ItemHolder> {

	/**
	 * tv_actual_time and tv_unit are public; the button handler reports whatever text they hold at
	 * click time.
	 */
	public class ItemHolder {
		TextView tv_medicine_name;
		TextView tv_plan_time;
		LinearLayout ll_actual_time;
		public TextView tv_actual_time;
		TextView tv_drugunitname;
		public TextView tv_unit;
		Button btn_unuse_medicine;
		TextView tv_bind;
		TextView tv_use_time;
	}

	/**
	 * Needed before a type 0 button is tapped with a numeric count, since the click handler calls
	 * it directly.
	 */
	public OnItemBtnClickListener onItemBtnClickListener;

	public AdviceDrugRecordAdapter(Context mContext) {
		super(mContext);

	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
		View view = mInflater.inflate(R.layout.frg_advice_drug_record_item,
				null);
		holder.tv_medicine_name = (TextView) view
				.findViewById(R.id.tv_medicine_name);
		holder.tv_plan_time = (TextView) view.findViewById(R.id.tv_plan_time);
		holder.ll_actual_time = (LinearLayout) view
				.findViewById(R.id.ll_actual_time);
		holder.tv_actual_time = (TextView) view.findViewById(R.id.tv_actual_time);
		holder.tv_unit = (TextView) view.findViewById(R.id.tv_unit);
		holder.btn_unuse_medicine = (Button) view
				.findViewById(R.id.btn_unuse_medicine);
		holder.tv_bind = (TextView) view.findViewById(R.id.tv_bind);
		holder.tv_use_time = (TextView) view.findViewById(R.id.tv_use_time);
		holder.tv_drugunitname = (TextView) view
				.findViewById(R.id.tv_drugunitname);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void fillView(final int position, final AdviceDrug item,
			final ItemHolder holder) {

		// Both branches set the visibility of every view they toggle, so a row's layout depends
		// only on the current item's type.
		if (item.getType() == 0) {
			holder.tv_medicine_name.setText(item.getMedicinename());

			holder.tv_bind.setVisibility(View.GONE);
			holder.tv_use_time.setVisibility(View.GONE);

			holder.tv_plan_time.setVisibility(View.VISIBLE);
			 holder.ll_actual_time.setVisibility(View.VISIBLE);
			 holder.btn_unuse_medicine.setVisibility(View.VISIBLE);
			 // Read once per bind; for an item that is already used, the three click handlers
			 // below do nothing.
			 final boolean haveUsed = item.isHaveused();
			// Only states 0 and 1 set the button text; any other value keeps the text it already
			// had.
			if(item.getCurrentState()==0){
				holder.btn_unuse_medicine.setText("未服药");
			}
			if(item.getCurrentState()==1){
				holder.btn_unuse_medicine.setText("已服药");
			}
			

			String planTimeFormat = mContext.getResources().getString(
					R.string.str_plan_time);
			String planTime = item.getPlantime();
			String planCount = item.getPlancount();
			String drugunitname = item.getDrugunitname();
			String finFormat = String
					.format(planTimeFormat, planTime, planCount, drugunitname);

			holder.tv_plan_time.setText(finFormat);
			holder.tv_drugunitname.setText(drugunitname);
			
			String actualtime = item.getActualtime();
			// Empty actual values fall back to planned ones: a null dosage with plan count "2"
			// shows "2", and an empty actual time shows the plan time.
			if (!StringUtil.isNullOrEmpty(actualtime))
				holder.tv_actual_time.setText(actualtime);
			else
				holder.tv_actual_time.setText(planTime);

			String actualdosage = item.getActualdosage();
			if (!StringUtil.isNullOrEmpty(actualdosage))
				holder.tv_unit.setText(actualdosage);
			else
				holder.tv_unit.setText(planCount);

			holder.tv_actual_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!haveUsed)
						new SelectUseMedicineTimeDialog(mContext, holder).show();
				}
			});

			holder.tv_unit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!haveUsed)
						new SelectMedicineCountDialog(mContext, holder).show();
				}
			});

			holder.btn_unuse_medicine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!haveUsed) {
						String time = holder.tv_actual_time.getText()
								.toString();
						String count = holder.tv_unit.getText().toString();
						// Nothing is sent while the count equals the literal "请选择"; otherwise it
						// is parsed as an int, so count "2" with time "08:30" reaches the listener
						// as (item, position, "08:30", 2).
						if (!StringUtil.equals("请选择", count)) {
							int num = Integer.parseInt(count);
							
							onItemBtnClickListener.onButtonClick(item, position, time, num);
						}
					}
				}
			});
		}

		if (item.getType() == 1) {
			holder.tv_medicine_name.setText(item.getDevicemedicinename());

			holder.tv_bind.setVisibility(View.VISIBLE);
			holder.tv_use_time.setVisibility(View.VISIBLE);

			holder.tv_plan_time.setVisibility(View.GONE);
			holder.ll_actual_time.setVisibility(View.GONE);
			holder.btn_unuse_medicine.setVisibility(View.GONE);

			// The use-time resource takes two arguments: the device time, then the device detail.
			String planTimeFormat = mContext.getResources().getString(
					R.string.str_use_time);
			String deviceactualtime = item.getDeviceactualtime();
			String deviceactualdetail = item.getDeviceactualdetail();
			String finFormat = String.format(planTimeFormat, deviceactualtime,
					deviceactualdetail);

			holder.tv_use_time.setText(finFormat);
		}
	}

	public void setOnItemBtnClickListener(
			OnItemBtnClickListener onItemBtnClickListener) {
		this.onItemBtnClickListener = onItemBtnClickListener;
	}

	/**
	 * Non-static inner class: subclasses need an enclosing adapter instance, as in adapter.new
	 * OnItemBtnClickListener() { ... }.
	 */
	public abstract class OnItemBtnClickListener{
		public abstract void onButtonClick(AdviceDrug item,int position,String actualtime,int actualcount);
	}
}
