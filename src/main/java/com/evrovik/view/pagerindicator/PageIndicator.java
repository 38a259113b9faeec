package com.evrovik.view.pagerindicator;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    
	/**
	 * The indicator registers itself as the pager's page listener. This setter lets callers still
	 * receive page events through it.
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view
	 */
	void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * <p>
	 * Set the current page of both the ViewPager and indicator.
	 * </p>
	 * 
	 * <p>
	 * This <strong>must</strong> be used if you need to set the page before the
	 * views are drawn on screen.
	 * </p>
	 * 
	 * @param item
	 */
	void setCurrentItem(int item);
	
	/**
	 * Call after the adapter's pages change so the indicator redraws for the new count.
	 */
	void notifyDataSetChanged();
}
