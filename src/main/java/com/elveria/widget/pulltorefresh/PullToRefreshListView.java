/*
 * Puts a ListView in the base layout and its header in a zero-height row at the list's top, so the
 * header scrolls with the rows. The ready checks read the first and last visible rows, and the
 * setters pass straight to the inner list; setEmptyView also places the empty view in the shared
 * frame.
 */
package com.elveria.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. Its header is the list's first row, so the list positions that
 * click listeners get run one ahead of the adapter's.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list gets the layout's XML attributes, such as divider.
		return new ListView(context, attrs);
	}

	@Override
	protected void addHeader(View header) {
		// Wrapped, because a list row that is gone still takes its height.
		FrameLayout row = new FrameLayout(getContext());
		// show later sets this height through the header's FrameLayout params.
		row.addView(header, -1, 0);
		// The row is not selectable, so taps on it reach no item listener.
		getRefreshableView().addHeaderView(row, null, false);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView l = getRefreshableView();
		// At the start only when position 0 is visible and its top is not scrolled above the
		// list's top.
		return l.getFirstVisiblePosition() == 0
				&& (l.getChildCount() == 0 || l.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView l = getRefreshableView();
		int last = l.getChildCount() - 1;
		// An empty list counts as at its end; otherwise the last row must be visible and end
		// within the list's height.
		return last < 0 || l.getLastVisiblePosition() == l.getCount() - 1
				&& l.getChildAt(last).getBottom() <= l.getHeight();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** Shows view, centred over the list, while the adapter is empty. */
	public void setEmptyView(View view) {
		// Added only once; a view with a parent is left where it is and just registered with the
		// list.
		if (view.getParent() == null) {
			frame.addView(view, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		}
		getRefreshableView().setEmptyView(view);
	}
}
