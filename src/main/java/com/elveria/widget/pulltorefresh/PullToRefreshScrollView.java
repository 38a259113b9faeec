/*
 * Wraps a ScrollView whose XML child is added through the base class's addView, and reports start
 * and end from its scroll position.
 */
package com.elveria.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A pull-to-refresh ScrollView; its one child comes from XML.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView s = getRefreshableView();
		View child = s.getChildAt(0);
		// With no child, the view is always at its end; otherwise the visible window must reach
		// the child's bottom.
		return child == null || s.getScrollY() + s.getHeight() >= child.getHeight();
	}
}
