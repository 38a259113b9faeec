/*
 * A subclass that only forwards the XML constructor, so it can be inflated from layouts but offers
 * no constructor for code alone.
 */
package com.evrovik.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for com.elveria.widget.NoScrollListView.
 */
public class NoScrollListView extends com.elveria.widget.NoScrollListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
