/*
 * Lists prescribed medicines with a name, a monitor label and an alarm clock icon, and turns a row
 * tap into one of two actions chosen by the type given to the constructor. With type 0 a tap opens
 * the edit screen for that medicine. With type 1 it opens the equipment connection screen, records
 * the medicine code in the application's monitor equipment data and finishes the hosting Activity.
 */
package com.evrovik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.ConnectEquipmentActivity;
import com.evrovik.activity.EditPrescribedMedicationActivity;
import com.evrovik.dao.Medicine;
import com.evrovik.mode.PrscribeMedicationData;
import com.evrovik.util.BitmapUtils;

public class PrescribedMedicationAdapter extends BaseAdapter<PrscribeMedicationData, PrescribedMedicationAdapter.ItemHolder>{

	
	/**
	 * Field initializers, including clockDrawable's null, run right after super(context) and
	 * before this body, so the drawable assigned here is kept.
	 */
	public PrescribedMedicationAdapter(Context context,int type) {
		super(context);
		this.type = type;
		clockDrawable = BitmapUtils.convertBitmap2Drawable(BitmapUtils.getBitMapFromID(context.getResources(), R.drawable.icon_alarm_clock));
	}
	
	Drawable clockDrawable = null;
	private int type;//0：点击编辑药品，1：点击连接设备
	@Override
	protected View createView(int position, View contentView, ViewGroup viewGroup) {
		View view = mInflater.inflate(R.layout.prescribed_medication_list_item, null);
		ItemHolder itemHolder = new ItemHolder();
		itemHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		itemHolder.tv_monitor = (TextView) view.findViewById(R.id.tv_monitor);
		itemHolder.iv_clock = (ImageView) view.findViewById(R.id.iv_clock);
		itemHolder.mainView = view;
		view.setTag(itemHolder);
		return view;
	}

	@Override
	protected void fillView(final int position, final PrscribeMedicationData item, ItemHolder holder) {
		String medicineName = item.getMedicinename();
		// An empty name leaves whatever text a recycled row already held.
		if(!TextUtils.isEmpty(medicineName)){
			holder.tv_name.setText(medicineName);
		}
		
		//是否开启监测
		if(item.isMonitor()){
			holder.tv_monitor.setText(R.string.monitorable);
		}else{
			holder.tv_monitor.setText("");
		}
		
		// The clock shows only when notify is on and type is 0. With type 1, or with notify off,
		// it is hidden; any other type leaves it as it was.
		if(item.isNotify()){
			if(type==0){
				holder.iv_clock.setVisibility(View.VISIBLE);
			}
			if(1==type){
				holder.iv_clock.setVisibility(View.GONE);
			}
		}else{
			holder.iv_clock.setVisibility(View.GONE);
		}
		holder.mainView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type==0){
					System.out.print("点击"+position);
					Intent t = new Intent(mContext, EditPrescribedMedicationActivity.class);
					// The edit screen gets a Medicine rebuilt from four fields of the item,
					// NEW_ADD set to false, and the prescribed code.
					Medicine medicine = new Medicine();
					medicine.setDrugunitcode(item.getDrugunitcode());
					medicine.setMedicinename(item.getMedicinename());
					medicine.setMedicinecode(item.getMedicinecode());
					medicine.setDrugunitname(item.getDrugunitname());
					t.putExtra(EditPrescribedMedicationActivity.MEDICINE, medicine);
					t.putExtra(EditPrescribedMedicationActivity.NEW_ADD, false);
					t.putExtra(EditPrescribedMedicationActivity.MEDICINE_CODE, item.getPrescribedcode());
					mContext.startActivity(t);
				}else if(1==type){
					// mContext is cast to Activity and finished after the start, so with type 1
					// this adapter needs an Activity context.
					Intent i = new Intent(mContext, ConnectEquipmentActivity.class);
					mContext.startActivity(i);
					
					//记录所选药品编码
					EvroVikApplication.getMonitorEquipmentData().setMedicinecode(item.getMedicinecode());
					((Activity)mContext).finish();
				}
			}
		});
		
	}
	class ItemHolder {
		View mainView;
		TextView tv_name;
		TextView tv_monitor;
		ImageView iv_clock;
	}
}
