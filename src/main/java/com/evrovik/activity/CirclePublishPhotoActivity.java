/*
 * Pages through a list of image paths in a ViewPager, shows "current/total" in the header, and
 * lets the user delete the image in view. The paths list and the starting index arrive as intent
 * extras. The adapter reads the list directly, so each removal changes what it reports. The back
 * button returns the edited list with result code 12.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 单张图片
 * 
 */
public class CirclePublishPhotoActivity extends BaseActivity {

	private HeaderView headerView;

	private ViewPager pager;
	private PagerAdapter adapter;
	private int clickPosition;
	private ArrayList<String> paths;
	/**
	 * Images are cached in memory and on disk; a missing or failing image shows the default user
	 * photo.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.user_photo_default_man)
			.showImageOnFail(R.drawable.user_photo_default_man).considerExifParams(true).build();

	@Override
	protected int getActivityView() {
		return R.layout.activity_circle_publish_photo;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) rootView.findViewById(R.id.headerView);
		// The adapter reads paths only when asked, so paths must be assigned before the setAdapter
		// call below, even though the adapter is built first.
		adapter = new PagerAdapter() {

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				super.setPrimaryItem(container, position, object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = (ImageView) View.inflate(EvroVikApplication.getContext(),
						R.layout.layout_circle_publish_photo, null);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				String imagePath = paths.get(position);
				// Paths that begin with "upload" are treated as server-relative and get the server
				// prefix. Any other path is treated as a local file and loaded through a file URI.
				if (imagePath.startsWith("upload")) {// 从服务器获取
					imagePath = "http://app.example:9010/julu/" + imagePath;
				} else {
					// 从本地获取
					imagePath = "file:///" + paths.get(position);
				}
				ImageLoader.getInstance().displayImage(imagePath, imageView, options);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every
				// page, so after a deletion the remaining images are redrawn at their new indices.
				return POSITION_NONE;
			}
		};
		Intent intent = getIntent();
		paths = intent.getStringArrayListExtra("paths");
		String positionText = intent.getStringExtra("position");
		// The position arrives as a string extra; a missing or non-numeric value makes parseInt
		// throw NumberFormatException.
		clickPosition = Integer.parseInt(positionText);
		pager = (ViewPager) rootView.findViewById(R.id.vp_circle_publish_photo);

		Class viewPagerClass = pager.getClass();
		// DEFAULT_OFFSCREEN_PAGES: 设置ViewPager不缓存界面
		try {
			// Writes 0 into ViewPager's private static DEFAULT_OFFSCREEN_PAGES through reflection.
			// If the field is absent or inaccessible, the exception is printed and the pager keeps
			// its default.
			Field mFirstLayout = viewPagerClass.getDeclaredField("DEFAULT_OFFSCREEN_PAGES");
			mFirstLayout.setAccessible(true);
			mFirstLayout.setInt(null, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		pager.setAdapter(adapter);
		pager.setCurrentItem(clickPosition);
		// The title is one-based: opening at index 2 of 5 paths shows "3/5".
		headerView.setTitle((clickPosition + 1) + "/" + paths.size());
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {

			@Override
			public void onTitleClick(View v) {

			}

			/**
			 * 当前切换到了那个tab
			 */
			@Override
			public void onTabSelected(int position) {

			}

			@Override
			public void onRightNextButtonClick(View v) {

			}

			/**
			 * 右边删除按键
			 */
			@Override
			public void onRightButtonClick(View v) {
				// With an empty list the delete button does nothing.
				if (paths.size() != 0) {
					pager.getCurrentItem();
					// Removes the entry for the page in view. The title is then rebuilt from the
					// pager's current index and the new size, before the adapter is notified.
					paths.remove(pager.getCurrentItem());
					headerView.setTitle((pager.getCurrentItem() + 1) + "/" + paths.size());

					// When the last image is deleted, the title reads "0/0" and the pager's first
					// child view is removed directly.
					if (paths.size() == 0) {

						headerView.setTitle("0/" + paths.size());
						pager.removeViewAt(0);
					}
					adapter.notifyDataSetChanged();
				}

			}

			/**
			 * 左边返回按键
			 */
			@Override
			public void onLeftButtonClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("paths", paths);
				// 12 is a custom result code, not RESULT_OK, so the caller has to match it to
				// receive the edited list.
				CirclePublishPhotoActivity.this.setResult(12, intent);
				CirclePublishPhotoActivity.this.finish();
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// For example, swiping to index 1 of 3 shows "2/3". The adapter refresh that
				// follows rebuilds the pages through POSITION_NONE.
				headerView.setTitle((arg0 + 1) + "/" + paths.size());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

}
