/*
 * The host passes a FragmentManager and the page fragments. instantiateItem adds a fragment the
 * first time it is needed and places its view in the pager. destroyItem only removes the view.
 * Every page fragment therefore stays added, and a later instantiateItem puts back the same
 * fragment and view.
 */
package com.evrovik.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are the given fragments, kept added to fm for the pager's lifetime: a page leaving the
 * pager only loses its view from the container, so each fragment keeps its state. The page in view
 * is tracked through setPrimaryItem, which leaves the pager's OnPageChangeListener free for the
 * host.
 */
public class FragmentViewPagerAdapter extends PagerAdapter {
	private final FragmentManager fm;
	private final List<Fragment> fragments;
	private int currentPageIndex;

	public FragmentViewPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page is matched by comparing the fragment's built view with the pager's view.
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = fragments.get(position);
		if (!f.isAdded()) {
			// Added without a container: the fragment builds its view, which is placed below.
			fm.beginTransaction().add(f, "page" + position).commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
		View v = f.getView();
		// A view that already has a parent is not added again, since addView would throw for it.
		if (v != null && v.getParent() == null) {
			container.addView(v);
		}
		return f;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = ((Fragment) object).getView();
		if (v != null) {
			// The fragment stays added, so instantiateItem later reattaches this same view.
			container.removeView(v);
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The pager calls this with the page in front; until then the index is 0.
		currentPageIndex = position;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}
}
