/*
 * A FrameLayout that scrolls its own content sideways, from 0 up to the width of its last child,
 * and uses a Scroller to animate releases. onLayout moves the last child just past the right edge,
 * so scrolling right by its width brings it into view. onInterceptTouchEvent takes the gesture
 * away from the children once it turns mostly horizontal, and onTouchEvent then follows the finger
 * and settles the row on release. The flag field decides whether dragging may start at all, and
 * the listener hears taps on a closed row.
 */
package com.evrovik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * List row that drags left to uncover its last child (e.g. a delete button) placed just off its
 * right edge; the other children are the row content. Releasing past half the button opens it,
 * otherwise it springs shut. A tap on the content closes an open row or reports onLeftChildClick.
 */
public class DragListViewItem1 extends FrameLayout {

	private Scroller scroller;
	private int touchSlop;
	private boolean flag = true;
	private boolean dragging;
	private float downX, downY, lastX;
	private OnDragEventListener onDragEventListener;

	/**
	 * Row callbacks; an inner class, so create it through the row (row.new OnDragEventListener()).
	 */
	public abstract class OnDragEventListener {
		public abstract void onLeftChildClick();
	}

	public DragListViewItem1(Context context) {
		this(context, null);
	}

	public DragListViewItem1(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Whether the row may be dragged; false also snaps it shut.
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
		if (!flag) {
			scroller.abortAnimation();
			scrollTo(0, 0);
		}
	}

	public void setOnDragEventListener(OnDragEventListener onDragEventListener) {
		this.onDragEventListener = onDragEventListener;
	}

	/** Slides the row shut. */
	public void close() {
		smoothTo(0);
	}

	/**
	 * Width of the hidden child, or 0 when there are fewer than two children, so such a row can
	 * never be dragged open.
	 */
	private int menuWidth() {
		return getChildCount() < 2 ? 0 : getChildAt(getChildCount() - 1).getWidth();
	}

	private void smoothTo(int x) {
		// Animates from the current scroll position to x, and computeScroll applies each step on
		// the following frames.
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() > 1) {
			View menu = getChildAt(getChildCount() - 1);
			// Moves the last child so its left edge sits on the row's right edge; for a 480 px row
			// it lands at x = 480, out of view at scroll 0.
			menu.offsetLeftAndRight(right - left - menu.getLeft());
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Keeps asking for frames until the Scroller reports that it has finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && flag) {
			float dx = Math.abs(ev.getX() - downX);
			// A drag starts only past the touch slop and only when the sideways move is larger
			// than the vertical one, so mostly vertical moves are left to others.
			dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				// When no child took the down event, events come here directly without passing
				// interception, so the start of a drag is tested again, by distance alone.
				if (!dragging && flag && Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					// Keeps the enclosing list from taking over the gesture in the middle of a
					// drag.
					getParent().requestDisallowInterceptTouchEvent(true);
					// A finger moving left raises the scroll: lastX going from 300 to 280 adds 20
					// px. The result is then clamped to 0..menuWidth.
					int x = (int) (getScrollX() + lastX - ev.getX());
					scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
				}
				lastX = ev.getX();
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					// The row snaps by the halfway point: with a 160 px button, a release at
					// scroll 90 opens to 160 and a release at 70 closes it.
					smoothTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
				} else if (getScrollX() != 0) {
					close();
				} else if (onDragEventListener != null) {
					onDragEventListener.onLeftChildClick();
				}
				dragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture settles the same way as a released drag.
				smoothTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
				dragging = false;
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
