/*
 * Each setAdapter removes all children and adds one view per adapter position, in order. Rows are
 * never recycled, so every row view is built anew.
 */
package com.evrovik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout filled from an adapter, for short lists inside a ScrollView. The rows are built
 * once per setAdapter, so call it again after the data changes.
 */
public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context) {
		this(context, null);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is null, so the adapter gets no view to reuse, and passing this layout
			// as parent lets the row build layout params that suit it.
			addView(adapter.getView(i, null, this));
		}
	}
}
