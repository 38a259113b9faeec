/*
 * Inflates the popup's layout without a parent, wires its three buttons, and sets size, focus and
 * background. Showing the popup is left to the caller, which also decides what the two picture
 * buttons do.
 */
package com.elveria.widget.cropimage;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elveria.R;

/**
 * Bottom popup offering "take photo" (R.id.btn_take_photo) and "pick from album"
 * (R.id.btn_pick_photo); both go to the caller's listener, which dismisses the popup. Cancel and a
 * touch outside just close it.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// With no parent, the root layout params from the layout are not applied; the width and
		// height are set below instead.
		View view = View.inflate(context, R.layout.elveria_select_pic, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.elveria_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key input while it is shown.
		setFocusable(true);
		setOutsideTouchable(true);
		// A half-transparent black (alpha 0x80) background behind the content.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
