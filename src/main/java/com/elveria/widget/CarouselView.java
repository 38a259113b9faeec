/*
 * Shows a looping, auto-scrolling banner of images with a row of indicator dots. It is built from
 * a list of maps, each holding an image URL and a content URL under the IMAGE_URL and CONTENT_URL
 * keys. initImages appends the maps and calls initUI, which inflates the layout on first use,
 * rebuilds the dots, and gives the AutoScrollViewPager a CarouselImagePagerAdapter that shares the
 * same list. The adapter reports a huge page count and maps each page back to a list index by
 * modulo, and ViewPagerChangeListener maps the selected page to a dot the same way. Tapping a page
 * tags the view with its content URL and hands it to the registered OnImageViewClickListener.
 */
package com.elveria.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveria.R;
import com.elveria.adapter.RecyclingPagerAdapter;
import com.elveria.util.ListUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarouselView extends RelativeLayout {

	/** 广告图片URL */
	public static final String IMAGE_URL = "imageUrl";

	/** 广告主题id */
	public static final String CONTENT_URL = "contentUrl";

	private float mDownX;
	private float mDownY;

	private OnImageViewClickListener onImageViewClickListener;

	private Context context;

	/**
	 * Shared by reference with the pager adapter built in initUI; initImages only appends to it,
	 * so repeated calls accumulate entries.
	 */
	private ArrayList<HashMap<String, String>> imageUrls = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled in initUI and read by destoryBitmaps; it is never cleared, so each initUI call adds
	 * one more view per entry.
	 */
	private ArrayList<ImageView> imageViewsList = new ArrayList<ImageView>();
	private List<View> dotViewsList = new ArrayList<View>();
	private AutoScrollViewPager viewPager;
	private CarouselImagePagerAdapter myPagerAdapter;

	public CarouselView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CarouselView(Context context) {
		this(context, null);
	}

	public CarouselView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OnImageViewClickListener getOnImageViewClickListener() {
		return onImageViewClickListener;
	}

	public void setOnImageViewClickListener(
			OnImageViewClickListener onImageViewClickListener) {
		this.onImageViewClickListener = onImageViewClickListener;
	}

	public List<HashMap<String, String>> getImageUrls() {
		return imageUrls;
	}

	/**
	 * Appends to any earlier entries rather than replacing them, then rebuilds the carousel
	 * without the delayed start.
	 */
	public void initImages(List<HashMap<String, String>> imageUrls) {
		this.imageUrls.addAll(imageUrls);
		initUI(context, false);
	}

	public void initImages(List<HashMap<String, String>> imageUrls,
			boolean isNeedDelay) {
		this.imageUrls.addAll(imageUrls);
		initUI(context, isNeedDelay);
	}

	/**
	 * 初始化Views等UI
	 * 
	 * @param context
	 */
	private void initUI(Context context, boolean isNeedDelay) {
		// Nothing is built for an empty list, which also keeps the modulo by the list size below
		// from dividing by zero.
		if (imageUrls == null || imageUrls.size() == 0) {
			return;
		}
		// The layout is inflated only on the first call; later calls reuse the views it created,
		// so it must contain dotLayout and viewPager.
		if (viewPager == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.carouse_view, this, true);
		}

		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		// Dots are rebuilt from scratch on every call so their count always equals the list size,
		// which onPageSelected relies on for its modulo.
		dotLayout.removeAllViews();
		dotViewsList.clear();

		for (int i = 0; i < imageUrls.size(); i++) {

			final HashMap<String, String> hm = imageUrls.get(i);
			final String imageUrl = hm.get(IMAGE_URL);
			final String contentUrl = hm.get(CONTENT_URL);
			
			ImageView imageView = new ImageView(context);
			imageView.setTag(imageUrl);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewsList.add(imageView);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onImageViewClickListener != null) {
						// The tag is switched from the image URL to the content URL just before
						// the listener runs, so the listener reads the content URL from the tag.
						v.setTag(contentUrl);
						onImageViewClickListener.onClick(v);
					}
				}
			});

			ImageView dotView = new ImageView(context);
			dotView.setImageResource(R.drawable.dot_blur);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, so neighbouring dots end up 8 px apart.
			params.leftMargin = 4;
			params.rightMargin = 4;
			dotLayout.addView(dotView, params);

			dotViewsList.add(dotView);
		}

		ViewPagerChangeListener changeListener = new ViewPagerChangeListener();

		viewPager = (AutoScrollViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(changeListener);
		viewPager.setSwipeScrollDurationFactor(1);
		// Automatic page turns happen every 3000 ms.
		viewPager.setInterval(3 * 1000);
		myPagerAdapter = new CarouselImagePagerAdapter(context, imageUrls);
		// Infinite looping makes getCount return Integer.MAX_VALUE, so the user can swipe in
		// either direction for a very long time.
		myPagerAdapter.setInfiniteLoop(true);
        viewPager.setAdapter(myPagerAdapter);

		// 从中间位置开始，且对齐到第一张图片
		int startIndex = (2 << 29) - 1;
		// (2 << 29) - 1 is 1073741823, near the middle of the page range; subtracting the
		// remainder rounds down to a multiple of the list size, so the start page shows entry 0.
		// With 4 images, 1073741823 % 4 = 3, giving 1073741820.
		startIndex = startIndex - startIndex
				% ListUtils.getSize(imageUrls);
		viewPager.setCurrentItem(startIndex);
		if (isNeedDelay) {
			// With isNeedDelay, a 5000 ms delay is handed to the pager along with the start page.
			viewPager.setIntervalPostion(5 * 1000, startIndex);
		}
		if (imageUrls != null && !imageUrls.isEmpty()) {
			viewPager.setListCount(imageUrls.size());
		}

		viewPager.startAutoScroll();

	}

	/**
	 * 外部调用启动自动滚动
	 *
	 */
	public void startAutoScroll() {
		// Requires initImages to have run with a non-empty list first; before that viewPager is
		// null.
		viewPager.startAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the drawable callbacks of the views in imageViewsList before the view leaves the
		// window.
		destoryBitmaps();
		super.onDetachedFromWindow();

	}

	/**
	 * 解除所有图片Drawable的回调
	 */
	private void destoryBitmaps() {

		for (int i = 0; i < imageViewsList.size(); i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}

	}

	/**
	 * 页卡切换监听
	 * 
	 */
	private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Starts at dot 0; initUI creates a new listener on each call, so this resets with every
		 * rebuild.
		 */
		int prePosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {

			// In loop mode page indices are huge, so the dot index is the page modulo the dot
			// count; for example, page 1073741821 with 4 dots lights dot 1, after the previously
			// lit dot is reset.
			int newPosition = pos % dotViewsList.size();
			((ImageView) dotViewsList.get(prePosition))
					.setImageResource(R.drawable.dot_blur);
			((ImageView) dotViewsList.get(newPosition))
					.setImageResource(R.drawable.dot_focus);

			prePosition = newPosition;
			
		}

	}

	public interface OnImageViewClickListener {
		public void onClick(View view);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down position is kept so later MOVE events can measure drift from it; the parent
			// is blocked from intercepting at first so a horizontal swipe can begin.
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_MOVE:
			float moveX = ev.getX() - mDownX;
			float moveY = ev.getY() - mDownY;
			// A mostly horizontal drag keeps the gesture in the carousel, while a mostly vertical
			// one lets a scrolling parent take it over.
			if (Math.abs(moveX) > Math.abs(moveY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture hands interception back to the parent.
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		// Each event is still passed on normally; this method only changes whether the parent may
		// intercept.
		return super.dispatchTouchEvent(ev);
	}

	public class CarouselImagePagerAdapter extends RecyclingPagerAdapter {

		private Context	context;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;
		private List<HashMap<String, String>> imageList;
		private int size;
		private boolean isInfiniteLoop;

		public CarouselImagePagerAdapter(Context context) {
			this.context = context;
			this.isInfiniteLoop = false;
			init();
		}

		public CarouselImagePagerAdapter(Context context, List<HashMap<String, String>> imageIdList) {
			this.context = context;
			this.imageList = imageIdList;
			// The size is cached for the modulo in getPosition; setImageList refreshes it.
			this.size = ListUtils.getSize(imageIdList);
			isInfiniteLoop = false;
			init();
		}

		private void init() {
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}

		public List<HashMap<String, String>> getImageList() {

			return imageList;
		}

		public void setImageList(List<HashMap<String, String>> imageList) {
			this.imageList = imageList;
			this.size = ListUtils.getSize(imageList);
		}

		@Override
		public int getCount() {
			return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(imageList);
		}

		private int getPosition(int position) {
			// For example, page 1073741821 with 4 items reads item 1.
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup container) {
			final HashMap<String, String> hm = imageList.get(getPosition(position));
			
			final ImageView imageView = new ImageView(context);

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("TAG", "position " + position);
					// The content URL is set as the tag even when no listener is registered.
					v.setTag(hm.get(CONTENT_URL));
					if (onImageViewClickListener != null) {
						onImageViewClickListener.onClick(v);
					}
				}
			});

			// Loads through the ImageLoader singleton with the memory and disk caching set in
			// init; the string concatenation turns a missing IMAGE_URL into the text "null".
			imageLoader.displayImage(""+hm.get(IMAGE_URL), imageView, options);
			return imageView;
		}

		public boolean isInfiniteLoop() {
			return isInfiniteLoop;
		}

		public CarouselImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
			// Returns this so the call can be chained after construction.
			this.isInfiniteLoop = isInfiniteLoop;
			return this;
		}
	}

}
