/*
 * A ListView with a pull-down refresh header and a load-more footer, both hidden by a negative top
 * padding equal to their measured height. onTouchEvent tracks the vertical drag from the first
 * touch. While the first item is visible and the embedded header view is not above the list top,
 * it exposes the header by the drag distance and moves CURRENTSTATE between pull and release.
 * Lifting the finger in the release state starts a refresh and calls onRefresh, and scrolling to
 * the last position shows the footer once and calls onLoadMore. finish() hides whichever indicator
 * is active; both stay open until it is called.
 */
package com.evrovik.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovik.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义可以下拉刷新的ListView
 */
public class RefreshHeaderListView extends ListView implements
		AbsListView.OnScrollListener {

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			finish();
		};
	};
	/**
	 * 下拉刷新的头布局
	 */
	private View refreshHeader;

	private ProgressBar mProgerssbar;

	private TextView mText;

	private TextView mTime;

	private ImageView mImageview;

	private static final int PULL_DOWN = 1;

	private static final int RELEASE_REFRESH = 2;

	private static final int IS_REFRESH = 3;

	/**
	 * Held per instance, so each list keeps its own pull state. States run PULL_DOWN,
	 * then RELEASE_REFRESH, then IS_REFRESH, and finish() returns to PULL_DOWN.
	 */
	private int CURRENTSTATE = PULL_DOWN;

	/**
	 * Natural height of the indicator view. Its negative is the hidden padding, and it is also the
	 * drag distance needed to reach the release state.
	 */
	private int measuredHeight;

	private LinearLayout mHeaderRoot;

	private RotateAnimation upAnimation;

	private RotateAnimation downAnimation;

	/**
	 * View added through addViewpager or addViewGroup. Its screen position gates pulling, so one
	 * must be added before the first drag.
	 */
	private View customViewpager;

	/**
	 * First visible position, recorded in onScroll; a pull can start only when it is 0.
	 */
	private int currentItem;

	/**
	 * Y of the last ACTION_DOWN, or -1 if none has been seen, in which case the first move sets
	 * it.
	 */
	private int downY = -1;

	private View mFooterView;

	/**
	 * True from the moment load-more starts until finish(); it blocks repeated onLoadMore calls.
	 */
	private boolean isMoreLoad = false;

	private LinearLayout mRefreshHeaderView;

	private int footerMeasuredHeight;

	public RefreshHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
		initFooter();
		setOnScrollListener(this);
	}

	private void initFooter() {
		mFooterView = View.inflate(getContext(), R.layout.refresh_footer, null);
		// measure(0, 0) passes an UNSPECIFIED spec, so the footer reports its natural height.
		mFooterView.measure(0, 0);
		footerMeasuredHeight = mFooterView.getMeasuredHeight();
		mFooterView.setPadding(0, -footerMeasuredHeight, 0, 0);
		addFooterView(mFooterView);
	}

	/**
	 * Can be called in any state: each indicator is reset only if it is active, so one call ends
	 * both a refresh and a load-more.
	 */
	public void finish() {
		if (CURRENTSTATE == IS_REFRESH) {
			mText.setText("下拉刷新");
			mProgerssbar.setVisibility(View.INVISIBLE);
			mImageview.setVisibility(View.VISIBLE);
			CURRENTSTATE = PULL_DOWN;
			mRefreshHeaderView.setPadding(0, -measuredHeight, 0, 0);
		}
		if (isMoreLoad) {
			isMoreLoad = false;
			mFooterView.setPadding(0, -footerMeasuredHeight, 0, 0);
		}
	}

	/**
	 * 初始化下拉刷新的头
	 */
	private void initHeader() {
		// 获取下拉刷新的头布局
		refreshHeader = View.inflate(getContext(), R.layout.refresh_header,
				null);
		mHeaderRoot = (LinearLayout) refreshHeader
				.findViewById(R.id.refresh_header_root);
		// 下拉刷新的头头布局显示的View
		mRefreshHeaderView = (LinearLayout) refreshHeader
				.findViewById(R.id.refresh_header_view);
		// 显示进度的progressbar
		mProgerssbar = (ProgressBar) refreshHeader.findViewById(R.id.progressbar);
		// 显示箭头的ImageView
		mImageview = (ImageView) refreshHeader.findViewById(R.id.imageView);
		// 刷新的状态
		mText = (TextView) refreshHeader.findViewById(R.id.state_text);
		// 显示最后一次刷新的时间
		mTime = (TextView) refreshHeader.findViewById(R.id.time);
		addHeaderView(refreshHeader);
		// 测量布局的高度
		mRefreshHeaderView.measure(0, 0);
		measuredHeight = mRefreshHeaderView.getMeasuredHeight();
		// 传入一个负的高度，将已经显示部分的布局隐藏
		mRefreshHeaderView.setPadding(0, -measuredHeight, 0, 0);
		initAnimation();
	}

	private void initAnimation() {
		// The arrow turns about its own centre, from 0 to -180 degrees and back, in 200 ms.
		// Fill-after keeps it at the end angle between transitions.
		upAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		upAnimation.setDuration(200);
		upAnimation.setFillAfter(true);

		downAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		downAnimation.setDuration(200);
		downAnimation.setFillAfter(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			Log.i("FEe", "ACTION_DOWN : "+downY);
			break;

		case MotionEvent.ACTION_UP:

			// This branch may switch to IS_REFRESH, so the PULL_DOWN check below then fails and
			// the header stays fully shown.
			if (CURRENTSTATE == RELEASE_REFRESH) {
				// 如果当前状态是松开可以刷新，切换当前状态为正在刷新，调用方法设置文本信息
				CURRENTSTATE = IS_REFRESH;
				setCurrnetOption();
				// 设置Padding显示刷新的头布局
				mRefreshHeaderView.setPadding(0, 0, 0, 0);

				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
			if (CURRENTSTATE == PULL_DOWN) {
				// 如果当前状态是下拉刷新，传入一个负的值，隐藏头布局文件
				mRefreshHeaderView.setPadding(0, -measuredHeight, 0, 0);
			}
			break;

		case MotionEvent.ACTION_MOVE:

			// A drag that arrives without an ACTION_DOWN here takes its first move position as the
			// start.
			if(downY == -1){
				downY = (int) ev.getY();
				Log.i("FEE", "ACTION_MOVE : "+downY);
			}
			if(downY == 1){
				downY = (int) ev.getY();
			}
			
			int moveY = (int) ev.getY();
			int[] xy = new int[2];
			// A pull is allowed only while the embedded view's top on screen is not above the
			// list's top.
			getLocationOnScreen(xy);
			int locationY = xy[1];

			int[] pxy = new int[2];
			customViewpager.getLocationOnScreen(pxy);

			int vpY = pxy[1];

			if (locationY <= vpY) {
				int moveSize = moveY - downY;
				if (moveSize > 0 && currentItem == 0) {
					// For example, with a header height of 120, an 80 px drag gives padding -40
					// and shows part of the header. A 150 px drag gives 30, which switches to
					// RELEASE_REFRESH and flips the arrow; dragging back under 120 reverts the
					// state.
					int paddingTop = moveSize - measuredHeight;
					if (paddingTop > 0 && CURRENTSTATE == PULL_DOWN) {
						CURRENTSTATE = RELEASE_REFRESH;
						setCurrnetOption();
					}
					if (paddingTop < 0 && CURRENTSTATE == RELEASE_REFRESH) {
						CURRENTSTATE = PULL_DOWN;
						setCurrnetOption();
					}
					mRefreshHeaderView.setPadding(0, paddingTop, 0, 0);
					// Consuming the move keeps the list from scrolling while the header is being
					// pulled.
					return true;
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	// 根据当前状态，设置对应文本显示
	public void setCurrnetOption() {
		// IS_REFRESH swaps the arrow for the progress bar and stamps the refresh time; finish()
		// swaps them back.
		switch (CURRENTSTATE) {
		case PULL_DOWN:
			mText.setText("下拉刷新");
			mImageview.startAnimation(downAnimation);
			break;
		case RELEASE_REFRESH:
			mText.setText("松开可以刷新");
			mImageview.startAnimation(upAnimation);
			break;
		case IS_REFRESH:
			mText.setText("正在刷新...");
			mImageview.clearAnimation();
			mImageview.setVisibility(View.GONE);
			mProgerssbar.setVisibility(View.VISIBLE);
			mTime.setText(formaDate());
			break;
		}
	}

	public void setCurrnetOptionShang() {
		switch (CURRENTSTATE) {
		case PULL_DOWN:
			mText.setText("下拉刷新");
			mImageview.startAnimation(downAnimation);
			break;
		case RELEASE_REFRESH:
			mText.setText("松手可以刷新");
			mImageview.startAnimation(upAnimation);
			break;
		case IS_REFRESH:
			mText.setText("正在刷新...");
			mImageview.clearAnimation();
			mImageview.setVisibility(View.GONE);
			mProgerssbar.setVisibility(View.VISIBLE);
			mTime.setText(formaDate());
			break;
		}
	}

	// 格式化日期，获取到当前时间
	private String formaDate() {
		Date date = new Date();
		// A new formatter is made per call, using the default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}

	/**
	 * The added view becomes the drag reference. A later call to this or addViewGroup replaces the
	 * reference but keeps the earlier views in the header.
	 */
	public void addViewpager(View viewpager) {
		this.customViewpager = viewpager;
		mHeaderRoot.addView(viewpager);
	}

	public void addViewGroup(ViewGroup view) {
		this.customViewpager = view;
		mHeaderRoot.addView(view);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断当前滚动状态为触摸滚动或者fling滑翔滚动
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == SCROLL_STATE_FLING) {
			// 获取当前ListView中的最后的显示的位置
			int lastVisiblePosition = getLastVisiblePosition();
			// 判断当前最后显示的值是集合分长度-1，表示加载到数据最后，并且是isMoreLoad值为false才添加一次这个FootView
			if (lastVisiblePosition == getAdapter().getCount() - 1
					&& isMoreLoad == false) {
				isMoreLoad = true;
				// A positive padding shows the footer with an equal gap above it; finish()
				// restores the negative value.
				mFooterView.setPadding(0, footerMeasuredHeight, 0, 0);
				if (onRefreshListener != null) {
					onRefreshListener.onLoadMore();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A value of 0 means the header row is the first visible item, which onTouchEvent requires
		// before it lets a pull start.
		currentItem = firstVisibleItem;
	}

	/**
	 * onRefresh follows the release of a pull, and onLoadMore follows reaching the list end.
	 * Neither indicator closes until finish() is called.
	 */
	public interface OnRefreshListener {

		public void onRefresh();

		public void onLoadMore();
	}

	public OnRefreshListener onRefreshListener;

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

}
