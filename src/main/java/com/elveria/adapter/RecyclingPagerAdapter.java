/*
 * Pools the views of pages the pager takes down and hands the most recent one to getView when the
 * next page is built, so subclasses bind into an existing view instead of making a new one.
 * Subclasses supply getCount and getView.
 */
package com.elveria.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A PagerAdapter whose pages are views from getView, which gets back a page taken down earlier
 * as convertView to reuse.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/**
	 * Views taken down in destroyItem, reused last-in first-out; only views already removed from
	 * the container are held.
	 */
	private final ArrayList<View> scrap = new ArrayList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// convertView is null while the pool is empty, so getView must be able to build a view
		// from nothing.
		View view = getView(position, scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		scrap.add((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
