/*
 * Lets the user pick pictures from a MediaStore grid or take a new one with the camera app, and
 * returns their file paths. selected is the one list behind the grid's check marks, the header's
 * count and the result. In single mode a tap ends the screen at once, and the check marks and done
 * button are hidden. In multi mode taps add or remove paths up to maxCount. The grid stays empty
 * until read permission is granted.
 */
package com.evrovik.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.evrovik.R;
import com.evrovik.adapter.BaseAdapter;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片: the device's pictures, newest first, or a new photo from the camera. Extras:
 * "show_camera" (boolean), "max_select_count" (int), "select_count_mode" (1 several, 0 one) and
 * "default_list" (paths checked at start). Returns RESULT_OK with the chosen file paths in
 * "select_result".
 */
public class MultiImageSelectorActivity extends BaseActivity {
	private static final int REQUEST_CAMERA = 100;
	/**
	 * API 33 and later ask for the image permission; older versions ask for storage read.
	 */
	private static final String PERMISSION = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
			: Manifest.permission.READ_EXTERNAL_STORAGE;
	private HeaderView headerView;
	private ImageAdapter adapter;
	private ArrayList<String> selected;
	private int maxCount;
	private boolean single;
	private Uri cameraUri;

	@Override
	protected int getActivityView() {
		return R.layout.activity_multi_image_selector;
	}

	@Override
	protected void init() {
		Intent i = getIntent();
		// Defaults are nine pictures, several allowed, with the camera button shown.
		maxCount = i.getIntExtra("max_select_count", 9);
		single = i.getIntExtra("select_count_mode", 1) == 0;
		// Paths from default_list start checked and count toward maxCount.
		selected = i.getStringArrayListExtra("default_list");
		if (selected == null) {
			selected = new ArrayList<String>();
		}
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.setRightNextButtonVisiable(getIntent().getBooleanExtra("show_camera", true));
		headerView.setRightNextButtonEnable(true);
		headerView.setRightButtonVisiable(!single);
		GridView grid = (GridView) findViewById(R.id.image_gv);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(adapter.getItem(position));
			}
		});
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(PERMISSION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { PERMISSION }, 0);
		} else {
			loadImages();
		}
		// Runs before any pictures load, so it shows the preselected count, for example 完成(2/9).
		showCount();
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View view) {
				finish();
			}

			@Override
			public void onRightButtonClick(View view) {
				done();
			}

			@Override
			public void onRightNextButtonClick(View view) {
				takePhoto();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked, since only one permission was asked for. If it is
		// refused, the grid stays empty.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		}
	}

	private void loadImages() {
		ArrayList<String> paths = new ArrayList<String>();
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				String p = c.getString(0);
				// Rows with a null path or a missing file are skipped, so the grid shows only
				// existing files.
				if (p != null && new File(p).exists()) {
					paths.add(p);
				}
			}
			c.close();
		}
		adapter.setList(paths);
		adapter.notifyDataSetChanged();
	}

	private void toggle(String path) {
		if (single) {
			// Single mode replaces any preselected path and returns at once.
			selected.clear();
			selected.add(path);
			done();
			return;
		}
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= maxCount) {
			DialogUtil.showToast(this, "最多只能选择" + maxCount + "张图片");
			return;
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		headerView.setRightButtonText("完成(" + selected.size() + "/" + maxCount + ")");
	}

	private void done() {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
		finish();
	}

	/**
	 * The camera writes into a new gallery entry, so no file has to be shared with it.
	 */
	private void takePhoto() {
		// In multi mode the camera is refused at the limit too, because the new photo would be
		// added past it; single mode always replaces.
		if (!single && selected.size() >= maxCount) {
			DialogUtil.showToast(this, "最多只能选择" + maxCount + "张图片");
			return;
		}
		try {
			// The uri is kept in cameraUri for onActivityResult, which either keeps the photo or
			// deletes this row.
			cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri),
					REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			DialogUtil.showToast(this, "没有可用的相机");
		} catch (RuntimeException e) {
			DialogUtil.showToast(this, "无法保存照片");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA || cameraUri == null) {
			return;
		}
		String path = null;
		// The photo's file path is read back from the row the camera was given.
		Cursor c = getContentResolver().query(cameraUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		// A cancel or a missing file deletes the placeholder row, so no empty entry is left in the
		// gallery.
		if (resultCode == RESULT_OK && path != null && new File(path).exists()) {
			if (single) {
				selected.clear();
			}
			// A camera photo is added even in multi mode and ends the screen at once; takePhoto
			// has already kept it within maxCount.
			selected.add(path);
			done();
		} else {
			getContentResolver().delete(cameraUri, null, null);
		}
	}

	private class ImageAdapter extends BaseAdapter<String, ImageView[]> {
		ImageAdapter() {
			super(MultiImageSelectorActivity.this);
		}

		@Override
		protected View createView(int position, View convertView, ViewGroup parent) {
			View v = mInflater.inflate(R.layout.item_multi_image, parent, false);
			// The holder is a two-element array: index 0 is the thumbnail and index 1 the check
			// mark.
			v.setTag(new ImageView[] { (ImageView) v.findViewById(R.id.image_iv), (ImageView) v.findViewById(R.id.check_iv) });
			return v;
		}

		@Override
		protected void fillView(int position, String path, ImageView[] holder) {
			ImageLoader.getInstance().displayImage("file://" + path, holder[0]);
			holder[1].setVisibility(single ? View.GONE : View.VISIBLE);
			// Runs again on every notifyDataSetChanged, so the check marks follow selected.
			holder[1].setImageResource(selected.contains(path) ? R.drawable.iv_select : R.drawable.iv_noselect);
		}
	}
}
