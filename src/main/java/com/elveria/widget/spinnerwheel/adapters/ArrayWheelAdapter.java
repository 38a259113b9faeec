/*
 * Builds or rebinds a view per element, setting String.valueOf of the element as its text. With no
 * item layout set, a plain TextView is made and styled on every bind; with one, the layout is
 * inflated and its own styling kept.
 */
package com.elveria.widget.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows each element's text as a wheel item: in a plain centred TextView, or in the TextView
 * setItemTextResource names inside the layout setItemResource names.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final Context context;
	private final T[] items;
	private int itemResource;
	private int itemTextResource;
	private int textColor = 0xFF585858;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/** Colours the plain TextView items; a layout given by setItemResource keeps its own. */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// The parent only supplies layout params; the view is not attached to it.
			view = itemResource != 0 ? LayoutInflater.from(context).inflate(itemResource, parent, false)
					: new TextView(context);
		}
		// The view found by that id, or the root when none is set, must be a TextView.
		TextView text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
		text.setText(String.valueOf(items[index]));
		// Styled on every bind, so a reused view also takes a changed text colour.
		if (itemResource == 0) {
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			text.setPadding(pad, pad, pad, pad);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(18);
			text.setTextColor(textColor);
		}
		return view;
	}
}
