/*
 * Bottom-anchored dialog with two wheels, hours 00–23 and minutes 00–59, that opens on the current
 * time and, when the header's right button is pressed, writes the chosen "HH:MM" into the given
 * holder's tv_actual_time. The constructor reads the clock into hourIndex and mintuteIndex, fills
 * the label lists, then inflates the layout and builds the wheel adapters from those lists. Each
 * wheel's change listener writes its new position back into the matching index. The confirm
 * handler formats the labels at those indices, and the left button just dismisses.
 */
package com.evrovik.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elveria.widget.spinnerwheel.AbstractWheel;
import com.elveria.widget.spinnerwheel.OnWheelChangedListener;
import com.elveria.widget.spinnerwheel.WheelVerticalView;
import com.elveria.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.evrovik.R;
import com.evrovik.adapter.AdviceDrugRecordAdapter;
import com.evrovik.widget.HeaderView;

import java.util.ArrayList;
import java.util.Calendar;

public class SelectUseMedicineTimeDialog extends Dialog implements View.OnClickListener{

	private WheelVerticalView wv_mintute;
	private WheelVerticalView wv_hour;
	private HeaderView headerView;
	private ArrayWheelAdapter hourAdapter, timeAdapter, thirdDrugAdapter, fouthDrugAdapter;
	private Context mContext;
	private final int NONE_INDEX = 0;
	/**
	 * Position of the hour wheel, 0–23; since the labels are ordered by value, it equals the hour
	 * itself.
	 */
	private int hourIndex;
	private ArrayList<String> chooseHours = new ArrayList<String>();
	private ArrayList<String> chooseMintutes = new ArrayList<String>();
	/**
	 * Position of the minute wheel, 0–59, updated by the minute wheel's listener and read on
	 * confirm.
	 */
	private int mintuteIndex = 0;
	/**
	 * Builds two-digit labels so that a label's index equals its numeric value, e.g. minute 7
	 * becomes "07" at index 7 and hour 15 becomes "15" at index 15.
	 */
	private void initTimeArray() {
		chooseMintutes.clear();
		int tempTime = 0;
		for (int i = 0; i < 60; i++) {
			// Values below 10 get a leading zero so every label has two characters.
			if (i < 10) {
				chooseMintutes.add("0" + String.valueOf(tempTime));
			} else
				chooseMintutes.add(String.valueOf(i));
			tempTime++;
		}
		int tempHour = 0;
		for(int i = 0;i<24;i++){
			if(i<10){
				chooseHours.add("0"+String.valueOf(tempHour));
			}else{
				chooseHours.add(String.valueOf(tempHour));
			}
			tempHour++;
		}
	}

	private int findIndex(String time) {
		if(!TextUtils.isEmpty(time)){
			for(int i = 0;i<chooseMintutes.size();i++){
				if(time.equals(chooseMintutes.get(i))){
					return i;
				}
			}
			return NONE_INDEX;
		}
		return NONE_INDEX;
	}
	AdviceDrugRecordAdapter.ItemHolder itemHolder;
	public SelectUseMedicineTimeDialog(Context context,AdviceDrugRecordAdapter.ItemHolder itemHolder) {
		super(context, R.style.actionSheetdialog);
		mContext = context;
		// HOUR_OF_DAY runs 0–23 and MINUTE 0–59, so they serve directly as list indices; at 14:05
		// the wheels open on "14" and "05".
		Calendar mCalendar = Calendar.getInstance();
		hourIndex = mCalendar.get(Calendar.HOUR_OF_DAY);
		mintuteIndex = mCalendar.get(Calendar.MINUTE);
		this.itemHolder = itemHolder;
		// The lists must be filled before init(), because initView() builds the adapters from them
		// via toArray().
		initTimeArray();
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_choose_record_use_time);
		setCanceledOnTouchOutside(true);
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.windowAnimations = R.style.animation_style;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.4f;
		params.format = PixelFormat.TRANSPARENT;
		initView();
	}

	private void initView() {
		headerView = (HeaderView)findViewById(R.id.headerView);
		// The left button cancels without writing anything; the right button commits the current
		// wheel positions.
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent(){

			@Override
			public void onLeftButtonClick(View v) {
				dismiss();
			}

			@Override
			public void onRightButtonClick(View v) {
				// The text is the hour label, a colon and the minute label, e.g. hourIndex 9 and
				// mintuteIndex 5 give "09:05".
				itemHolder.tv_actual_time.setText(chooseHours.get(hourIndex)+":"+chooseMintutes.get(mintuteIndex));
				dismiss();
			}
			
		});
		wv_hour = (WheelVerticalView) findViewById(R.id.wv_hour);
		wv_mintute = (WheelVerticalView) findViewById(R.id.wv_mintute);
		hourAdapter = new ArrayWheelAdapter(mContext, chooseHours.toArray());
		timeAdapter = new ArrayWheelAdapter(mContext, chooseMintutes.toArray());
		wv_hour.setViewAdapter(hourAdapter);
		wv_mintute.setViewAdapter(timeAdapter);
		// Starts the wheels on the indices taken from the clock in the constructor.
		wv_hour.setCurrentItem(hourIndex);
		wv_mintute.setCurrentItem(mintuteIndex);
		// Keeps hourIndex in step with the wheel, so confirming reads the last scrolled position
		// rather than the opening time.
		wv_hour.addChangingListener(new OnWheelChangedListener(){

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				hourIndex = newValue;
			}
			
		});
		wv_mintute.addChangingListener(new OnWheelChangedListener(){

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				mintuteIndex = newValue;
			}
			
		});
	}

	@Override
	public void show() {
		super.show();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		default:
			break;
		}
	}

}
