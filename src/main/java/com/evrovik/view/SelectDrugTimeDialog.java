/*
 * Shows a bottom-sheet dialog with four wheels, each choosing one quarter-hour time of day or
 * "none". The constructor builds the 97-entry label list, turns a comma-separated time string into
 * up to four wheel positions, and then inflates the layout and binds the wheels. Change listeners
 * copy each wheel position into its index field. The right header button rejects repeated times,
 * sorts the chosen labels with the activity's comparator, joins them with commas and posts the
 * result as a PrscribeMedicationData on EventBus. The left header button only dismisses.
 */
package com.evrovik.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elveria.widget.spinnerwheel.AbstractWheel;
import com.elveria.widget.spinnerwheel.OnWheelChangedListener;
import com.elveria.widget.spinnerwheel.WheelVerticalView;
import com.elveria.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.evrovik.R;
import com.evrovik.activity.EditPrescribedMedicationActivity;
import com.evrovik.mode.PrscribeMedicationData;
import com.evrovik.util.TimeUtil;
import com.evrovik.widget.HeaderView;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectDrugTimeDialog extends Dialog implements android.view.View.OnClickListener

{
	private Context mContext;

	private HeaderView headerView;

	private WheelVerticalView wv_drugFirst;

	private WheelVerticalView wv_drugSecond, wv_drugThird, wv_drugFourth;

	private ArrayWheelAdapter secondDrugAdapter, thirdDrugAdapter, fouthDrugAdapter;

	private ArrayWheelAdapter firstDrugAdapter;

	// Index of the "none" entry placed after the 96 quarter-hour slots
	private final int NONE_INDEX = 96;

	/**
	 * Current wheel positions in chooseTimeList, from 0 to 96, where 96 (NONE_INDEX) marks an
	 * unused slot; the change listeners write them and the confirm handler reads them.
	 */
	private int firstIndex, secondInex, thirdIndex, fourthInex;

	/**
	 * Holds 97 entries: 96 quarter-hour labels, then the none label. findIndex, all four adapters
	 * and the confirm handler index into it, so it must be filled before any of them run.
	 */
	private ArrayList<String> chooseTimeList = new ArrayList<String>();

	public SelectDrugTimeDialog(Context context,String time)
	{
		super(context, R.style.actionSheetdialog);
		mContext = context;
		// Defaults when no time string is given: the first wheel starts on the first slot and the
		// other three start on none.
		firstIndex = 0;
		secondInex = thirdIndex = fourthInex = NONE_INDEX;
		// Must run before the parsing below, because findIndex matches against this list.
		initTimeArray();
		if(!TextUtils.isEmpty(time)){
			String timeArray[] = time.split(",");
			// Only the first four comma-separated entries are used; with "a,b" the third and
			// fourth wheels stay on none. An entry that matches no label maps to none, so even the
			// first wheel can start on none.
			for (int i = 0; i < 4&&i < timeArray.length; i++) {
				switch (i) {
				case 0:
					firstIndex= findIndex(timeArray[i]);
					break;
				case 1:
					secondInex= findIndex(timeArray[i]);
					break;
				case 2:
					thirdIndex= findIndex(timeArray[i]);
					break;
				case 3:
					fourthInex= findIndex(timeArray[i]);
					break;

				}
			}
		}
		// Runs after the indexes are set so initView can place each wheel on them.
		init();

	}

	private void initTimeArray()
	{
		chooseTimeList.clear();
		// Offset in seconds from zero that grows by 900 s per slot and is converted to
		// milliseconds for TimeUtil; slot 95 gets 95 × 900 = 85500 s, which is 23 h 45 min.
		int tempTime = 0;
		for (int i = 0; i < 97; i++)
		{
			if (i == NONE_INDEX)
			{
				chooseTimeList.add(mContext.getString(R.string.none));

			}
			else
			{

				chooseTimeList
						.add(TimeUtil.getTimeMinitorAndHour(tempTime * 1000));
				tempTime += 15 * 60;
			}
		}
	}
	
	/**
	 * Returns the position of an exact label match, or NONE_INDEX for empty or unmatched input, so
	 * a stored time must be formatted exactly as TimeUtil produced it.
	 */
	private int findIndex(String time ){
		if(!TextUtils.isEmpty(time)){
			for (int i = 0; i < chooseTimeList.size(); i++) {
				if(time.equals(chooseTimeList.get(i))){
					return i;
				}
			}
			return NONE_INDEX;
		}else{
			return NONE_INDEX;
		}
		
	}

	private void init()
	{

		// The layout must be set before initView looks up the header and the wheels.
		setContentView(R.layout.dialog_choose_medicine_time);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		// Stretches the sheet to full width at the bottom of the screen and dims the content
		// behind it with a dim amount of 0.4.
		WindowManager.LayoutParams params = window.getAttributes();
		params.windowAnimations = R.style.animation_style;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.4f;

		params.format = PixelFormat.TRANSPARENT;
		initView();
	}

	private void initView()
	{
		headerView = (HeaderView) findViewById(R.id.headerView);
		headerView
				.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent()
				{
					public void onLeftButtonClick(View v)
					{
						dismiss();
					}

					@Override
					public void onRightButtonClick(View v)
					{
						// Collects the non-none picks in wheel order and rejects repeated times
						// before anything is dismissed or posted.
						PrscribeMedicationData data=new PrscribeMedicationData();
						StringBuffer sbTime = new StringBuffer();
						List<String> timeList = new ArrayList<String>();
						if (firstIndex != NONE_INDEX)
						{

							timeList.add(chooseTimeList.get(firstIndex));
						
						}
						if (secondInex != NONE_INDEX)
						{
							// A clash shows a toast and returns early, which leaves the dialog
							// open. The comparison runs only when this wheel is not on none, so
							// two wheels both on none never clash.
							if (firstIndex == secondInex)
							{
								ToastUtil.showToast(mContext, mContext
										.getString(R.string.choose_time_same_alert));
								return;
							}
							timeList.add(chooseTimeList.get(secondInex));
						}
						if (thirdIndex != NONE_INDEX)
						{
							// Checked against both earlier wheels. Because thirdIndex is not none
							// here, it cannot match a wheel that is on none, so only real repeats
							// are caught; positions 4, 96, 4 are rejected.
							if (thirdIndex == secondInex
									|| thirdIndex == firstIndex)
							{
								ToastUtil.showToast(mContext, mContext
										.getString(R.string.choose_time_same_alert));
								return;
							}
							timeList.add(chooseTimeList.get(thirdIndex));
						}
						if (fourthInex != NONE_INDEX)
						{
							if (fourthInex == secondInex
									|| fourthInex == firstIndex
									|| fourthInex == thirdIndex)
							{
								ToastUtil.showToast(mContext, mContext
										.getString(R.string.choose_time_same_alert));
								return;
							}
							timeList.add(chooseTimeList.get(fourthInex));
						}
						// Dismissed only after every check has passed.
						dismiss();
						// Sorting with the activity's comparator puts the joined string in that
						// order, whichever wheels held which times.
						if (!timeList.isEmpty())
						{
							Collections.sort(timeList,
									EditPrescribedMedicationActivity.timeComparator);
						}
						// Joins the labels with commas and no trailing separator, so two picks
						// give "a,b"; with no picks the posted time is an empty string.
						for (int i = 0; i < timeList.size(); i++)
						{

							sbTime.append(timeList.get(i));
							if (i < timeList.size() - 1)
							{
								sbTime.append(",");
							}
						}
						data.setNotitime(sbTime.toString());
						// The result leaves the dialog only through EventBus: subscribers receive
						// a PrscribeMedicationData whose notitime holds the joined times.
						EventBus.getDefault().post(data);

					}
				});
		wv_drugFirst = (WheelVerticalView) findViewById(R.id.wv_drugFirst);
		wv_drugSecond = (WheelVerticalView) findViewById(R.id.wv_drugSecond);
		wv_drugThird = (WheelVerticalView) findViewById(R.id.wv_drugThird);
		wv_drugFourth = (WheelVerticalView) findViewById(R.id.wv_drugFourth);
		// Each wheel gets its own adapter over a separate array built from the same list.
		firstDrugAdapter = new ArrayWheelAdapter<Object>(mContext,
				chooseTimeList.toArray());
		secondDrugAdapter = new ArrayWheelAdapter<Object>(mContext,
				chooseTimeList.toArray());
		thirdDrugAdapter = new ArrayWheelAdapter<Object>(mContext,
				chooseTimeList.toArray());
		fouthDrugAdapter = new ArrayWheelAdapter<Object>(mContext,
				chooseTimeList.toArray());
		wv_drugFirst.setViewAdapter(firstDrugAdapter);
		wv_drugSecond.setViewAdapter(secondDrugAdapter);
		wv_drugThird.setViewAdapter(thirdDrugAdapter);
		wv_drugFourth.setViewAdapter(fouthDrugAdapter);
		// Restores the positions parsed in the constructor. The index fields already hold these
		// values, so confirming without scrolling returns the initial times.
		wv_drugFirst.setCurrentItem(firstIndex);
		wv_drugSecond.setCurrentItem(secondInex);
		wv_drugThird.setCurrentItem(thirdIndex);
		wv_drugFourth.setCurrentItem(fourthInex);
		// Each listener copies its wheel's position into the matching index field that the confirm
		// handler reads.
		wv_drugFirst.addChangingListener(new OnWheelChangedListener()
		{

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue)
			{
				firstIndex = newValue;
			}
		});
		wv_drugSecond.addChangingListener(new OnWheelChangedListener()
		{

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue)
			{
				secondInex = newValue;

			}
		});
		wv_drugThird.addChangingListener(new OnWheelChangedListener()
		{

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue)
			{
				thirdIndex = newValue;
			}
		});
		wv_drugFourth.addChangingListener(new OnWheelChangedListener()
		{

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue)
			{
				fourthInex = newValue;

			}
		});

	}

	@Override
	public void show()
	{
		super.show();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
	}

}
