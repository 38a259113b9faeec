/*
 * Scales every duration that ViewPager passes to startScroll by a settable factor. install swaps
 * this scroller into a pager's private scroller field by reflection, so the pager's page scrolls
 * use it.
 */
package com.elveria.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A Scroller whose scroll durations are multiplied by a factor; 0 makes scrolls jump at once.
 */
public class CustomDurationScroller extends Scroller {

	/**
	 * 1 leaves durations unchanged.
	 */
	private double factor = 1;

	public CustomDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setScrollDurationFactor(double factor) {
		this.factor = factor;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The product is truncated: a 250 ms scroll with factor 2.5 takes 625 ms, and factor 0
		// gives 0 ms.
		super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
	}

	/** Makes pager scroll its pages with scroller; the pager keeps its own if that fails. */
	static void install(ViewPager pager, Scroller scroller) {
		try {
			// The field is private to ViewPager, so it is looked up on that class and not on the
			// subclass of pager.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(pager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
