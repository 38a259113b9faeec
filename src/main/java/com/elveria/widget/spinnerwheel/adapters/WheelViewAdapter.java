/*
 * Lets a wheel ask for the item count and views; the wheel passes its previous view for a slot as
 * convertView.
 */
package com.elveria.widget.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a wheel its items.
 */
public interface WheelViewAdapter {
	/**
	 * Read on every touch and rebuild; zero leaves the wheel empty and ignoring touches.
	 */
	public int getItemsCount();

	/** The view showing the item at index, reusing convertView when it is not null. */
	public View getItem(int index, View convertView, ViewGroup parent);
}
