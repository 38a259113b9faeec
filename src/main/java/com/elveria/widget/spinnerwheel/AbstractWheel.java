/*
 * Keeps views for the current item and enough neighbours to fill visibleItems slots plus one spare
 * on each side, and draws them stacked along the wheel at offset from their places.
 * setCurrentItem, setCyclic, setVisibleItems and setViewAdapter all rebuild slots from the
 * adapter; setCurrentItem alone notifies listeners. The touch handler adds drag distance to
 * offset, moves the current item once offset passes whole item sizes, and clears offset on up or
 * cancel.
 */
package com.elveria.widget.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.elveria.widget.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel showing visibleItems items of its adapter, the current one in the middle between two
 * lines. Dragging turns it item by item and a tap on an item turns it to that item; each change
 * of the current item is reported to the changing listeners.
 */
public abstract class AbstractWheel extends View {

	private final boolean vertical;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint linePaint = new Paint();
	/** The parent the adapter inflates its item views for. */
	private final FrameLayout host;
	private final int slop;
	private WheelViewAdapter adapter;
	/** Item views from the item half + 1 places before the current one to half + 1 after it. */
	private View[] slots = new View[0];
	/**
	 * Stays 0 when the adapter is replaced, even if that index no longer exists.
	 */
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	/** How far the items are dragged off their places, in pixels along the wheel. */
	private float offset;
	/**
	 * last is the previous touch coordinate for drag deltas; down is where the gesture began, for
	 * telling taps.
	 */
	private float last, down;

	/**
	 * Package-private, so only wheels in this package extend it.
	 */
	AbstractWheel(Context context, AttributeSet attrs, boolean vertical) {
		super(context, attrs);
		this.vertical = vertical;
		host = new FrameLayout(context);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(0xFFCCCCCC);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		rebuild();
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		rebuild();
	}

	public void setVisibleItems(int count) {
		// At least 1, so itemSize never divides by zero.
		visibleItems = Math.max(1, count);
		rebuild();
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Ignored without items, and out of range unless cyclic, where the index wraps round. */
	public void setCurrentItem(int index) {
		int n = count();
		if (n == 0) {
			return;
		}
		if (cyclic) {
			// Wraps both ways: with 10 items, -1 becomes 9 and 23 becomes 3.
			index = (index % n + n) % n;
		} else if (index < 0 || index >= n) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Slots are rebuilt before listeners run, so they see the new item's views.
			rebuild();
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int length() {
		return vertical ? getHeight() : getWidth();
	}

	private int itemSize() {
		// Integer division; leftover pixels stay empty at the far end.
		return length() / visibleItems;
	}

	/** Fetches the views of the items around the current one, reusing the old views. */
	private void rebuild() {
		int n = count(), half = visibleItems / 2;
		// visibleItems 5 gives half 2 and 7 views: slot half + 1 is the current item, with a spare
		// on each side for items sliding in while dragging.
		View[] views = new View[2 * half + 3];
		for (int k = 0; k < views.length; k++) {
			int i = currentItem - half - 1 + k;
			if (cyclic && n > 0) {
				i = (i % n + n) % n;
			}
			// Views are reused by slot position, not by item, so the adapter must rebind fully.
			views[k] = i < 0 || i >= n ? null : adapter.getItem(i, k < slots.length ? slots[k] : null, host);
			if (views[k] != null && views[k].getLayoutParams() == null) {
				views[k].setLayoutParams(new LayoutParams(-1, -2));
			}
		}
		slots = views;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0, h = 0;
		for (View v : slots) {
			if (v != null) {
				// Unspecified specs give each item its natural size; the widest and tallest set
				// the wheel's size.
				v.measure(0, 0);
				w = Math.max(w, v.getMeasuredWidth());
				h = Math.max(h, v.getMeasuredHeight());
			}
		}
		if (vertical) {
			h *= visibleItems;
		} else {
			w *= visibleItems;
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = itemSize(), half = visibleItems / 2;
		if (size == 0) {
			return;
		}
		int w = vertical ? getWidth() : size, h = vertical ? size : getHeight();
		// Start of the middle slot: length 500 with size 100 gives 200.
		float center = (length() - size) / 2f;
		for (int k = 0; k < slots.length; k++) {
			View v = slots[k];
			if (v == null) {
				continue;
			}
			v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(0, 0, w, h);
			// Slot half + 1 lands on center; each slot further away shifts by one item size.
			float at = center + offset + (k - half - 1) * size;
			canvas.save();
			canvas.translate(vertical ? 0 : at, vertical ? at : 0);
			v.draw(canvas);
			canvas.restore();
		}
		for (float at : new float[] { center, center + size }) {
			if (vertical) {
				canvas.drawLine(0, at, w, at, linePaint);
			} else {
				canvas.drawLine(at, 0, at, h, linePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int size = itemSize(), n = count();
		if (size == 0 || n == 0) {
			return false;
		}
		float p = vertical ? ev.getY() : ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down = last = p;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += p - last;
			last = p;
			// Dragging towards the end brings earlier items to the middle.
			int steps = Math.round(offset / size);
			if (!cyclic) {
				// Keeps currentItem - steps within 0..n-1: at item 1 of 10, a large drag gives at
				// most 1 step.
				steps = Math.max(currentItem - n + 1, Math.min(currentItem, steps));
			}
			// Keeps the remainder, so the items keep following the finger.
			offset -= steps * size;
			setCurrentItem(currentItem - steps);
			// At an end of a non-cyclic wheel the items cannot be dragged past the first or last
			// item.
			if (!cyclic && (currentItem == 0 && offset > 0 || currentItem == n - 1 && offset < 0)) {
				offset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(p - down) < slop) {
				// A tap picks the slot under the finger: length 500, size 100, p 430 gives
				// floor(2.3) = 2 items after the current one.
				setCurrentItem(currentItem + (int) Math.floor((p - (length() - size) / 2f) / size));
			}
			// fall through: the items settle on their places
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
