/*
 * Wraps the adapter set by the caller in an inner LazyAdapter that builds a real page only for the
 * position equal to getCurrentItem and hands the pager a Blank marker for every other position.
 * When a Blank becomes the primary item, a posted notifyDataSetChanged makes the pager ask
 * getItemPosition. That answers POSITION_NONE for this Blank, so the pager drops it and calls
 * instantiateItem again, now for the current position. Changes reported by the real adapter reach
 * the wrapper through a DataSetObserver.
 */
package com.elveria.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A ViewPager that builds only the page in view: its neighbours stay blank until they are selected.
 * getAdapter returns the adapter that was set.
 */
public class LazyViewPager extends ViewPager {

	/** Subclasses set this by reflection; page changes made in code then scroll with it. */
	private Scroller mScroller;
	/**
	 * The caller's adapter; the pager itself holds the LazyAdapter wrapped around it.
	 */
	private PagerAdapter adapter;

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter == null ? null : new LazyAdapter(adapter));
	}

	@Override
	public PagerAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setCurrentItem(int item) {
		// A scroller that has been set is installed once, at the first setCurrentItem, and then
		// forgotten.
		if (mScroller != null) {
			CustomDurationScroller.install(this, mScroller);
			mScroller = null;
		}
		super.setCurrentItem(item);
	}

	/** Stands in for a page that is not built yet. */
	private static class Blank {
		/**
		 * The page this marker stands for, compared with getCurrentItem in getItemPosition.
		 */
		final int position;

		Blank(int position) {
			this.position = position;
		}
	}

	/** Passes the pages in view through to the real adapter and puts a Blank everywhere else. */
	private class LazyAdapter extends PagerAdapter {
		private final PagerAdapter real;

		LazyAdapter(PagerAdapter real) {
			this.real = real;
			// Without this forward the pager would not learn of changes in the real adapter, since
			// it watches only the wrapper.
			real.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			return real.getCount();
		}

		@Override
		public void startUpdate(ViewGroup container) {
			real.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages next to the current one get a Blank, so they show nothing until they are
			// selected.
			return position == getCurrentItem() ? real.instantiateItem(container, position) : new Blank(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A Blank added no view to the container, so there is nothing to remove.
			if (!(object instanceof Blank)) {
				real.destroyItem(container, position, object);
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			if (object instanceof Blank) {
				// A Blank became the page in view: the change makes the pager build it for real.
				post(new Runnable() {
					@Override
					public void run() {
						// Deferred with post so the pager finishes its current pass over the pages
						// before it rebuilds them.
						notifyDataSetChanged();
					}
				});
			} else {
				real.setPrimaryItem(container, position, object);
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			real.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A Blank matches no view, so the pager finds no child for those pages.
			return !(object instanceof Blank) && real.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			if (object instanceof Blank) {
				// Only the Blank for the page now in view is reported gone; Blanks elsewhere stay
				// until they in turn are selected.
				return ((Blank) object).position == getCurrentItem() ? POSITION_NONE : POSITION_UNCHANGED;
			}
			return real.getItemPosition(object);
		}

		@Override
		public Parcelable saveState() {
			return real.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			real.restoreState(state, loader);
		}
	}
}
