/*
 * Shows a bottom-sheet dialog with one non-cyclic wheel listing the labels from the notify_week
 * string array. The caller passes a starting position and a TextView. On confirm, the chosen
 * position is stored in the static BindMonitorQuipMentActivity.notifyType and its label is written
 * into that TextView, so both always show the same choice. The left header button dismisses
 * without changing either.
 */
package com.evrovik.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveria.widget.spinnerwheel.AbstractWheel;
import com.elveria.widget.spinnerwheel.OnWheelChangedListener;
import com.elveria.widget.spinnerwheel.WheelVerticalView;
import com.elveria.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.evrovik.R;
import com.evrovik.activity.BindMonitorQuipMentActivity;
import com.evrovik.mode.PrscribeMedicationData;
import com.evrovik.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class SelectNotifyWeekDialog extends Dialog implements
		android.view.View.OnClickListener
{
	private Context mContext;

	private TextView tv_notify;

	private WheelVerticalView wv_chooseNotify;

	List<PrscribeMedicationData> prscribeMedicationDataList;

	private ArrayWheelAdapter chooseNotifyAdapter;

	private HeaderView headerView;

	private ArrayList<String> chooseNotifyList = new ArrayList<String>();

	/**
	 * Position in chooseNotifyList; it stays 0 when the caller passes -1.
	 */
	private int notifyIndex = 0;

	public SelectNotifyWeekDialog(Context context, int index, TextView view)
	{
		super(context, R.style.actionSheetdialog);
		this.mContext = context;
		String[] choosenotifys = context.getResources().getStringArray(
				R.array.notify_week);
		for (int i = 0; i < choosenotifys.length; i++)
		{
			chooseNotifyList.add(choosenotifys[i]);
		}
		// A value of -1 means no earlier choice and keeps the first label. Any other value is used
		// as given, so it must lie within the array's range for setCurrentItem and the confirm
		// lookup.
		if (index != -1)
			notifyIndex = index;
		tv_notify = view;
		init();
	}

	private void init()
	{

		setContentView(R.layout.dialog_choose_notify_week);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.windowAnimations = R.style.animation_style;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.4f;

		params.format = PixelFormat.TRANSPARENT;
		wv_chooseNotify = (WheelVerticalView) findViewById(R.id.wv_chooseNotify);
		// Non-cyclic, so scrolling stops at the first and last labels instead of wrapping around.
		wv_chooseNotify.setCyclic(false);
		chooseNotifyAdapter = new ArrayWheelAdapter<Object>(mContext,
				chooseNotifyList.toArray());
		chooseNotifyAdapter.setTextColor(mContext.getResources().getColor(
				R.color.common_light_black_color));
		wv_chooseNotify.setViewAdapter(chooseNotifyAdapter);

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
						dismiss();
						// Static field shared with the activity. It stores the wheel position, not
						// the label, so choosing the third label stores 2.
						BindMonitorQuipMentActivity.notifyType = notifyIndex;
						tv_notify.setText(chooseNotifyList.get(notifyIndex));
					}
				});

		wv_chooseNotify.addChangingListener(new OnWheelChangedListener()
		{

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue)
			{
				notifyIndex = newValue;
			}
		});
		// Applied after the listener is attached; notifyIndex already holds the same value.
		wv_chooseNotify.setCurrentItem(notifyIndex);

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
