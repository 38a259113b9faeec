/*
 * Shows the URLs from the launching intent in a ViewPager built in code, with a TextView laid over
 * the bottom centre that counts the place. The adapter makes one ImageView per page and asks the
 * shared ImageLoader to fill it. The page-change listener and onCreate both go through showPlace,
 * which reads the same urls array the adapter pages over.
 */
package com.elveria.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen viewer for the image URLs in extra "images", opened at extra "image_index". Swiping
 * pages through them, "n/total" shows the place, and a tap closes the viewer.
 */
public class ImagePagerActivity extends Activity {
	private String[] urls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		urls = getIntent().getStringArrayExtra("images");
		// A missing extra becomes an empty array, so getCount and showPlace never see null; the
		// pager then simply has no pages.
		if (urls == null)
			urls = new String[0];
		// Images are cached in memory and on disk and turned by their EXIF orientation; this one
		// options object serves every page.
		final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page gets a fresh ImageView; destroyItem removes it, and nothing is reused.
				ImageView iv = new ImageView(ImagePagerActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(iv);
				ImageLoader.getInstance().displayImage(urls[position], iv, options);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object o) {
				container.removeView((View) o);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPlace(position);
			}
		});
		root.addView(pager);
		indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		indicator.setTextSize(16);
		// -2 is WRAP_CONTENT for both width and height.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// The margin is 20 dp in pixels: at density 2 it is 40.
		lp.bottomMargin = (int) (20 * getResources().getDisplayMetrics().density);
		root.addView(indicator, lp);
		setContentView(root);
		int index = getIntent().getIntExtra("image_index", 0);
		// An out-of-range index falls back to the first page, and so does any index when the list
		// is empty.
		if (index < 0 || index >= urls.length)
			index = 0;
		pager.setCurrentItem(index);
		// The starting place is written here instead of waiting for the listener to report the
		// first page.
		showPlace(index);
	}

	private void showPlace(int position) {
		// Positions are 0-based: position 2 of 5 URLs shows "3/5". With one URL or none the text
		// is empty.
		indicator.setText(urls.length > 1 ? (position + 1) + "/" + urls.length : "");
	}
}
