/*
 * A horizontal LinearLayout that makes itself the click listener of each child as it is added. Its
 * onClick does the selecting and the index lookup, so the tabs need no listeners of their own.
 */
package com.evrovik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 底部标签栏: a horizontal row whose children are the tabs. Tapping a child selects it and
 * deselects the others, and tells the listener its index; the first child added starts selected.
 */
public class TabBarView extends LinearLayout implements View.OnClickListener {

	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}

	private OnTabSelectedListener onTabSelectedListener;

	public TabBarView(Context context) {
		this(context, null);
	}

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Every addView overload, including the ones used when inflating from XML, ends up in this
		// one, so every child gets wired.
		super.addView(child, index, params);
		child.setOnClickListener(this);
		// Right after an add, the count is 1 only for the first child, so it alone starts
		// selected. Any click listener a tab already had is replaced.
		child.setSelected(getChildCount() == 1);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(getChildAt(i) == v);
		}
		if (onTabSelectedListener != null) {
			// indexOfChild gives the position within this layout, and it counts any children that
			// are not tabs as well.
			onTabSelectedListener.onTabSelected(indexOfChild(v));
		}
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		onTabSelectedListener = listener;
	}
}
