/*
 * Feeds a ViewPager from a replaceable list of fragments and gives every page the same indicator
 * icon.
 */
package com.evrovik.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elveria.widget.viewpagerindicator.IconPagerAdapter;
import com.evrovik.R;

import java.util.ArrayList;

public class FrgIconPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	private ArrayList<Fragment> frgs = new ArrayList<Fragment>();

	public FrgIconPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Keeps the caller's list itself, so getItem and getCount read from it from then on and pages
	 * follow its order.
	 */
	public void setFragments(ArrayList<Fragment> frgs) {
		this.frgs = frgs;
	}

	public ArrayList<Fragment> getFragments() {
		return frgs;
	}

	@Override
	public Fragment getItem(int position) {
		return frgs.get(position);
	}

	@Override
	public int getCount() {
		return frgs.size();
	}

	@Override
	public int getIconResId(int index) {
		// The index is ignored, so every tab shows selector_daily_bottom_indicator.
		return R.drawable.selector_daily_bottom_indicator;
	}

}
