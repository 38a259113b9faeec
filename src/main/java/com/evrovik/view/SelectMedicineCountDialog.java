/*
 * Shows a bottom-sheet dialog with a single wheel of dosage values read from an integer array
 * resource and turned into strings. The ItemHolder constructor keeps the row holder whose tv_unit
 * text receives the chosen value when the right header button is tapped. The String constructor
 * fills the same list and runs checkIndex before building the view. A change listener keeps
 * dosageIndex equal to the wheel position, and the left header button only dismisses.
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
import com.evrovik.R;
import com.evrovik.adapter.AdviceDrugRecordAdapter;
import com.evrovik.widget.HeaderView;

import java.util.ArrayList;

public class SelectMedicineCountDialog extends Dialog
{
	private Context mContext;

	private WheelVerticalView wheelVerticalView_chooseDosage;

	private ArrayWheelAdapter chooseDosageAdapter;

	private HeaderView headerView;

	private ArrayList<String> chooseDosageList = new ArrayList<String>();

	/**
	 * Wheel position in chooseDosageList; it stays 0 until the wheel moves.
	 */
	private int dosageIndex = 0;

	private AdviceDrugRecordAdapter.ItemHolder itemHolder;

	public SelectMedicineCountDialog(Context context, AdviceDrugRecordAdapter.ItemHolder itemHolder)
	{
		super(context, R.style.actionSheetdialog);
		this.mContext = context;
		this.itemHolder = itemHolder;
		// Each integer becomes its decimal string, so 2 becomes "2", and the wheel labels match
		// the text that gets written.
		int[] chooseDosages = context.getResources()
				.getIntArray(R.array.dosages);
		for (int i = 0; i < chooseDosages.length; i++)
		{
			chooseDosageList.add(String.valueOf(chooseDosages[i]));
		}
		init();
	}

	public SelectMedicineCountDialog(Context context, String dosages)
	{
		super(context, R.style.actionSheetdialog);
		mContext = context;

		int[] chooseDosages = context.getResources()
				.getIntArray(R.array.dosages);
		for (int i = 0; i < chooseDosages.length; i++)
		{
			chooseDosageList.add(String.valueOf(chooseDosages[i]));
		}
		checkIndex();
		init();
	}

	private void checkIndex()
	{

		// The loop breaks on its first pass, so a non-empty list sets dosageIndex to 0 and an
		// empty list leaves it at its initial 0.
		for (int i = 0; i < chooseDosageList.size(); i++)
		{

			dosageIndex = i;
			break;
		}
	}

	private void init()
	{

		setContentView(R.layout.dialog_choose_medicine_dosage);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.windowAnimations = R.style.animation_style;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.4f;

		params.format = PixelFormat.TRANSPARENT;
		// Looked up only after setContentView has inflated the layout.
		wheelVerticalView_chooseDosage = (WheelVerticalView) findViewById(R.id.wv_selectdosage);

		chooseDosageAdapter = new ArrayWheelAdapter<Object>(mContext,
				chooseDosageList.toArray());
		chooseDosageAdapter.setTextColor(mContext.getResources().getColor(
				R.color.common_light_black_color));
		wheelVerticalView_chooseDosage.setViewAdapter(chooseDosageAdapter);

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
						// Writes the label at the current wheel position into the holder's unit
						// view.
						dismiss();
						itemHolder.tv_unit.setText(chooseDosageList.get(
								dosageIndex).toString());
					}
				});
		wheelVerticalView_chooseDosage
				.addChangingListener(new OnWheelChangedListener()
				{
					public void onChanged(AbstractWheel wheel, int oldValue,
							int newValue)
					{
						dosageIndex = newValue;
					}
				});

		// Set last, after the adapter and the listener are in place.
		wheelVerticalView_chooseDosage.setCurrentItem(dosageIndex);
	}

	@Override
	public void show()
	{
		super.show();
	}
}
