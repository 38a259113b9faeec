/*
 * Gives IconPageIndicator the page count and each page's icon resource.
 */
package com.elveria.widget.viewpagerindicator;

/**
 * A pager adapter that gives each page an icon for IconPageIndicator.
 */
public interface IconPagerAdapter {
	public int getIconResId(int index);

	public int getCount();
}
