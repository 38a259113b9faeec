/*
 * Drives paging with one Runnable posted on the view's own handler. schedule replaces any pending
 * post, and each run moves one page and then schedules the next. The pager's scroller is swapped
 * for a CustomDurationScroller, so swipes can be slowed or sped up by a factor while automatic
 * moves keep the plain duration. Touch and detach events cancel or repost the same Runnable.
 */
package com.elveria.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

/**
 * A ViewPager that, once startAutoScroll is called, moves to the next page every interval (past
 * the last page back to the first). A touch holds it; the wait starts again on release.
 */
public class AutoScrollViewPager extends ViewPager {

	private final CustomDurationScroller scroller;
	/**
	 * In milliseconds; 1500 until setInterval changes it.
	 */
	private long interval = 1500;
	private long delay;
	/**
	 * -1 matches no page, so every wait is the interval until setIntervalPostion is called.
	 */
	private int delayPosition = -1;
	/**
	 * 0 until it is set, which does not stop scrolling; only the value 1 does.
	 */
	private int listCount;
	private double swipeFactor = 1;
	private boolean autoScroll;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			// Ends the chain without rescheduling; with fewer than two pages, or one real page,
			// there is nothing to move to.
			if (!autoScroll || count < 2 || listCount == 1) {
				return;
			}
			// Moves made here take the plain duration, swipes the swipe factor's.
			scroller.setScrollDurationFactor(1);
			// The modulo wraps the last page to the first: with 5 pages, page 4 goes to 0.
			setCurrentItem((getCurrentItem() + 1) % count, true);
			scroller.setScrollDurationFactor(swipeFactor);
			schedule();
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new CustomDurationScroller(context, new DecelerateInterpolator());
		CustomDurationScroller.install(this, scroller);
	}

	private void schedule() {
		// Removing first keeps at most one move pending, whichever caller scheduled it.
		removeCallbacks(next);
		postDelayed(next, getCurrentItem() == delayPosition ? delay : interval);
	}

	public void startAutoScroll() {
		autoScroll = true;
		schedule();
	}

	/** The wait between two moves, in milliseconds. */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** While position is shown, the next move waits delay instead of the interval. */
	public void setIntervalPostion(long delay, int position) {
		this.delay = delay;
		this.delayPosition = position;
	}

	/** The number of real pages behind a looping adapter; a single one is not moved. */
	public void setListCount(int listCount) {
		this.listCount = listCount;
	}

	/** Multiplies the duration of the scroll that follows a swipe. */
	public void setSwipeScrollDurationFactor(double factor) {
		swipeFactor = factor;
		scroller.setScrollDurationFactor(factor);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// A finger going down cancels the pending move, even before startAutoScroll, so a page
			// never moves under the finger.
			removeCallbacks(next);
		} else if (autoScroll && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending move so it does not run for a pager that is no longer on screen.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
