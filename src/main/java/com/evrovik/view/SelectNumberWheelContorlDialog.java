/*
 * Shows a bottom-sheet dialog with the whole numbers 1 to 7 on a wheel and hands the chosen number
 * to a caller-supplied OnClickButtonListener on confirm. The constructor fills the list, maps
 * currentValue to its position and then builds the view. Change listeners keep chooseIndex equal
 * to the wheel position, and the left header button only dismisses. It reuses the notify-week
 * layout and that layout's wheel id.
 */
package com.evrovik.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elveria.widget.spinnerwheel.AbstractWheel;
import com.elveria.widget.spinnerwheel.OnWheelChangedListener;
import com.elveria.widget.spinnerwheel.WheelVerticalView;
import com.elveria.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.elveria.widget.spinnerwheel.adapters.WheelViewAdapter;
import com.evrovik.R;
import com.evrovik.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class SelectNumberWheelContorlDialog extends Dialog
{
	private Context mContext;

	private WheelVerticalView wheelVerticalView;

	private List<Integer> chooseNums = new ArrayList<Integer>();

	private int chooseIndex;

	private OnClickButtonListener onClickButtonListener;

	/**
	 * Callback that receives the confirmed value, which is always one of 1 to 7.
	 */
	public interface OnClickButtonListener
	{
		public void onConfirm(int number);
	}

	public SelectNumberWheelContorlDialog(
			Context context, OnClickButtonListener onClickButtonListener,
			int currentValue)
	{
		super(context, R.style.actionSheetdialog);
		// Position i holds i + 1, so the list runs from 1 to 7.
		for (int i = 0; i < 7; i++)
		{
			this.chooseNums.add(i + 1);
		}
		this.onClickButtonListener=onClickButtonListener;	
		// Needs the list filled first. A currentValue outside 1 to 7 leaves chooseIndex at 0, so
		// the wheel starts on 1.
		checkChooseIndex(currentValue);
		// Must be set before init, which passes mContext to the adapter.
		this.mContext = context;
		init();
	}

	private void checkChooseIndex(int value)
	{
		for (int i = 0; i < chooseNums.size(); i++)
		{
			// The Integer element is unboxed for this comparison, so values are compared:
			// currentValue 3 matches position 2.
			if (chooseNums.get(i) == value)
			{
				this.chooseIndex = i;
				break;
			}
		}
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
		wheelVerticalView = (WheelVerticalView) findViewById(R.id.wv_chooseNotify);
		WheelViewAdapter wheelAdapter = new ArrayWheelAdapter<Object>(mContext,
				chooseNums.toArray());
		wheelVerticalView.addChangingListener(new OnWheelChangedListener()
		{

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue)
			{
				chooseIndex = newValue;
			}
		});
		wheelVerticalView.setViewAdapter(wheelAdapter);
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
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
						// Turns the position back into its number, so position 2 gives 3.
						onClickButtonListener.onConfirm(chooseNums.get(chooseIndex));
						
					}
				});


		wheelVerticalView.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue)
			{
				chooseIndex = newValue;

			}
		});
		// Starts the wheel on the position found in the constructor.
		wheelVerticalView.setCurrentItem(chooseIndex);

	}
}
