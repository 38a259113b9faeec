/*
 * Serves pages straight from a caller's list of views that are already built. A view is added to
 * the pager when its page is created and removed when the page is taken down, so the same
 * instances come back each time.
 */
package com.elveria.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a fixed list of views, one view a page.
 */
public class ViewPagerAdapter<T extends View> extends PagerAdapter {

	/**
	 * The caller's list is held as given; changing it needs notifyDataSetChanged on this adapter.
	 */
	private final List<T> views;

	public ViewPagerAdapter(List<T> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		T view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view here is what lets it be added again later, since a view can have only
		// one parent.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
