/*
 * Adds one tappable ImageView per page from the pager's adapter icons, then listens for page
 * changes to mark the matching icon selected.
 */
package com.elveria.widget.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of the page icons of a pager whose adapter is an IconPagerAdapter. The current page's
 * icon is selected, and a tap on an icon shows its page.
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/** Binds to pager, which must have its adapter already. */
	public void setViewPager(final ViewPager pager) {
		removeAllViews();
		// The pager's adapter must also implement IconPagerAdapter, or this cast throws.
		IconPagerAdapter adapter = (IconPagerAdapter) pager.getAdapter();
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy for the click listener to capture.
			final int page = i;
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(adapter.getIconResId(i));
			icon.setPadding(pad, pad, pad, pad);
			icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			addView(icon);
		}
		// Replaces any page change listener already on the pager.
		pager.setOnPageChangeListener(this);
		// Marks the starting page without waiting for a change.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// Child i is page i because icons were added in page order.
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
