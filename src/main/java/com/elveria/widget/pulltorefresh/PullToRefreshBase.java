/*
 * Lays out a header, a frame holding the refreshable view, and a footer in a vertical column, and
 * turns vertical drags into refreshes. The intercept and touch handlers share downY and state: a
 * move past the touch slop, in a direction the mode and the subclass's ready checks allow, starts
 * a pull; moves then resize the header or footer to half the drag, and an up at or past full calls
 * refresh. While refreshing, touches are passed on until onRefreshComplete resets state.
 * Subclasses make the view and tell when it sits at its start or end.
 */
package com.elveria.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveria.R;

/**
 * A refreshable view under a header and over a footer. Pulling the view down at its start (or, in
 * mode BOTH, up at its end) by more than the header's height, or calling setRefreshing, shows the
 * loading text and calls the refresh listener; onRefreshComplete folds header and footer again.
 * Views given to it from XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls start a refresh. */
	public static enum Mode {
		DISABLED, PULL_FROM_START, BOTH
	}

	/** Told of pulls down at the start and pulls up at the end. */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Holds the refreshable view, and any empty view beside it. */
	protected final FrameLayout frame;
	private final T refreshableView;
	private final TextView header, footer;
	/** The height a pull must reach, and that the loading text takes while refreshing. */
	private final int full;
	/**
	 * Movement below this many pixels never starts a pull.
	 */
	private final int slop;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	/**
	 * Y of the last down; both touch handlers measure the drag from it.
	 */
	private float downY;
	/** 0 idle, 1 pulling down, -1 pulling up, 2 refreshing. */
	private int state;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		full = (int) (50 * getResources().getDisplayMetrics().density);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = loadingView(context);
		footer = loadingView(context);
		// The view reads the XML attributes (divider, fill...), but the id, visibility and padding
		// stay with this layout.
		refreshableView = createRefreshableView(context, attrs);
		// These reset what the inflated view took from the same XML attributes as this layout.
		refreshableView.setId(View.NO_ID);
		refreshableView.setVisibility(VISIBLE);
		refreshableView.setPadding(0, 0, 0, 0);
		frame = new FrameLayout(context);
		frame.addView(refreshableView, -1, -1);
		addHeader(header);
		// Height 0 with weight 1 makes the frame take all height the header and footer leave.
		super.addView(frame, -1, new LayoutParams(-1, 0, 1f));
		// The footer's layout height is overwritten by show before it is ever visible.
		super.addView(footer, -1, new LayoutParams(-1, full));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its very end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** Puts the header above the refreshable view; subclasses may put it inside instead. */
	protected void addHeader(View header) {
		super.addView(header, -1, new LayoutParams(-1, full));
	}

	private static TextView loadingView(Context context) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setVisibility(GONE);
		return t;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Shows the header as refreshing and calls the pull-down listener, whatever the mode. */
	public void setRefreshing() {
		// A second call while refreshing would call the listener again.
		if (state != 2) {
			refresh(true);
		}
	}

	/** Ends a refresh (or a pull) and folds header and footer. */
	public void onRefreshComplete() {
		state = 0;
		show(header, 0, 0);
		show(footer, 0, 0);
	}

	private void refresh(boolean down) {
		state = 2;
		// The loading text takes exactly the pull threshold's height, 50dp.
		show(down ? header : footer, full, R.string.ptr_refreshing);
		if (listener != null) {
			if (down) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}

	private static void show(TextView t, int height, int text) {
		t.setVisibility(height > 0 ? VISIBLE : GONE);
		// The view must already have layout params, so show works only after the constructor has
		// added header and footer.
		t.getLayoutParams().height = height;
		if (text != 0) {
			t.setText(text);
		}
		t.requestLayout();
	}

	/** Starts a pull once the finger has moved past the touch slop in a direction the mode allows. */
	private void startPull(float dy) {
		if (dy > slop && isReadyForPullStart()) {
			state = 1;
		} else if (dy < -slop && mode == Mode.BOTH && isReadyForPullEnd()) {
			state = -1;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing or disabled, touches go to the refreshable view untouched.
		if (mode == Mode.DISABLED || state == 2) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == 0) {
			startPull(ev.getY() - downY);
		}
		// Once a pull has begun, the rest of the gesture is taken from the child.
		return state != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || state == 2) {
			return false;
		}
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == 0) {
				startPull(dy);
			}
			if (state != 0) {
				// The header follows half the finger's way.
				int h = (int) Math.max(0, dy * state / 2);
				// With full 100px, a drag of 150px shows 75px and the pull text, and 200px shows
				// 100px and the release text; state -1 times a negative dy keeps h positive for
				// pulls up.
				show(state > 0 ? header : footer, h, h >= full ? R.string.ptr_release
						: state > 0 ? R.string.ptr_pull_down : R.string.ptr_pull_up);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Same threshold as the release text: half the drag must reach full.
			if (state != 0 && Math.abs(dy) / 2 >= full) {
				refresh(state > 0);
				break;
			}
			// A short pull, or an up with no pull, folds the header and footer back.
			onRefreshComplete();
			break;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			break;
		}
		return true;
	}
}
