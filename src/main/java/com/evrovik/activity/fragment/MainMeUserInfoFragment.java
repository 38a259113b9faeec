/*
 * Shows a user's name, disease and photo from a MainMeInfo, and lets a tap on the photo choose a
 * new image. The popup offers a camera capture into a timestamped file or a gallery pick. Either
 * result is turned into a file path and sent to CropImageActivity, whose returned path is stored.
 * Requests are started through the parent fragment, so their results reach onActivityResult here
 * only when the parent passes them on. The camera file name is saved in instance state so the
 * result can still find the file if the activity was recreated meanwhile.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveria.widget.cropimage.CropImageActivity;
import com.elveria.widget.cropimage.SelectPicPopupWindow;
import com.evrovik.R;
import com.evrovik.dao.MainMeInfo;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.Date;

public class MainMeUserInfoFragment extends Fragment implements View.OnClickListener{

	private Context mContext;
	private ImageView user_photo_iv;
	private TextView user_name_tv,symptom_tv;
	private SelectPicPopupWindow menuWindow;
	private DisplayImageOptions options;

	/* 用来标识请求照相功能的activity */
	private final int FLAG_CHOOSE_IMG = 5;
	/**
	 * Request codes: 5 for a gallery pick, 6 for a camera capture, 7 for the crop screen's result.
	 */
	private final int FLAG_CHOOSE_PHONE = 6;

	private final int FLAG_MODIFY_FINISH = 7;

	public final String IMAGE_PATH = "My_head";

	/**
	 * Filled from the crop screen's "path" extra once cropping finishes with RESULT_OK.
	 */
	private String modifyFinishFilePath;

	/**
	 * Camera shots go to <external storage>/My_head/images/screenshots, created on first use.
	 */
	public final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");

	/**
	 * Written when the camera is launched and read back when its result arrives; that is why it
	 * goes through onSaveInstanceState and onCreate.
	 */
	private String localTempImageFileName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera file name so a result delivered after recreation points at
		// the right file.
		if (savedInstanceState != null && savedInstanceState.getString("localTempImageFileName") != null) {
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
		}
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.empty_image)
				.showImageOnFail(R.drawable.fail_image)
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("localTempImageFileName", localTempImageFileName);
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_main_me_userinfo, container, false);
		user_photo_iv = (ImageView)view.findViewById(R.id.user_photo_iv);
		user_name_tv = (TextView)view.findViewById(R.id.user_name_tv);
		symptom_tv = (TextView)view.findViewById(R.id.symptom_tv);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		user_photo_iv.setOnClickListener(this);
	}

	/**
	 * Must be called after onCreateView, since it writes to the views found there.
	 */
	public void initUserInfo(MainMeInfo mainMeInfo){
		user_name_tv.setText(mainMeInfo.getUserName());
		symptom_tv.setText(mainMeInfo.getDiseaseName());
		ImageLoader.getInstance().displayImage(mainMeInfo.getUserPhotoUrl(), user_photo_iv, options);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.user_photo_iv:
				// The popup is built anew on each tap with itemsOnClick, which dismisses it and
				// dispatches on the tapped button.
				menuWindow = new SelectPicPopupWindow((Activity)mContext, itemsOnClick);
				View root = ((Activity)mContext).getWindow().getDecorView();
				menuWindow.showAtLocation(root,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener  itemsOnClick = new View.OnClickListener(){
		public void onClick(View v) {
			// The popup is dismissed before either action, so it closes even when nothing is
			// launched.
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_take_photo:
					/*调用照相机*/
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						try {
							localTempImageFileName = "";
							// The name is the current time in milliseconds plus ".jpg", e.g. 1234
							// → "1234.jpg", so each capture gets a fresh file.
							localTempImageFileName = String.valueOf((new Date()).getTime()) + ".jpg";
							File filePath = FILE_PIC_SCREENSHOT;
							if (!filePath.exists()) {
								filePath.mkdirs();
							}
							Intent pick_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							File f = new File(filePath, localTempImageFileName);
							Uri u = Uri.fromFile(f);
							pick_photo.putExtra("orientation", 0);
							// EXTRA_OUTPUT makes the camera write the full image to this file,
							// which the FLAG_CHOOSE_PHONE branch later rebuilds from the same
							// directory and name.
							pick_photo.putExtra(MediaStore.EXTRA_OUTPUT, u);
							getParentFragment().startActivityForResult(pick_photo, FLAG_CHOOSE_PHONE);
						} catch (ActivityNotFoundException e) {
						}
					}
					break;
				case R.id.btn_pick_photo:
					Intent take_photo = new Intent();
					take_photo.setAction(Intent.ACTION_PICK);
					take_photo.setType("image/*");
					getParentFragment().startActivityForResult(take_photo, FLAG_CHOOSE_IMG);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 照片选择回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a null result intent, leaves everything unchanged.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
			if (data == null)
				return;
			Uri uri = data.getData();
			// A URI with an authority is treated as a content URI and resolved to a file path
			// through the DATA column; one without an authority is used directly as a file path.
			if (!Util.UString.isEmpty(uri.getAuthority())) {
				Cursor cursor = mContext.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor == null) {
					DialogUtil.showToast(mContext, "图片没找到");
					return;
				} else {
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// An empty cursor or a missing DATA column shows the not-found toast; the
					// cursor is closed on that path and on the success path.
					if (!cursor.moveToFirst() || columnIndex < 0) {
						cursor.close();
						DialogUtil.showToast(mContext, "图片没找到");
						return;
					}
					String path = cursor.getString(columnIndex);

					cursor.close();
					Intent intent = new Intent(mContext, CropImageActivity.class);
					intent.putExtra("path", path);
					getParentFragment().startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			} else {
				Intent intent = new Intent(mContext, CropImageActivity.class);
				intent.putExtra("path", uri.getPath());
				getParentFragment().startActivityForResult(intent, FLAG_MODIFY_FINISH);
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == Activity.RESULT_OK) {
			// No data intent is needed here because the camera wrote to the file chosen at launch,
			// rebuilt from the saved name.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(mContext, CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			getParentFragment().startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == Activity.RESULT_OK) {
			// A successful crop without a result intent leaves modifyFinishFilePath unchanged.
			if (data == null)
				return;
			try {
				modifyFinishFilePath = data.getStringExtra("path");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
