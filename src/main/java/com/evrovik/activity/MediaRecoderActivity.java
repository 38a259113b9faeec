/*
 * Records video from the back camera into the app's movies folder and hands the file path back to
 * the caller. The camera opens only when both permissions are granted and the preview surface
 * exists. That is why openCamera is tried from surfaceCreated, onResume and the permission result,
 * and returns early if either condition is missing or the camera is already open. recorder doubles
 * as the recording flag: onClick starts recording when it is null and stops otherwise. release
 * skips any part already released, so every exit path may call it, even more than once.
 */
package com.evrovik.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.evrovik.R;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;

import java.io.File;

/**
 * 录制视频 with the back camera. The button starts and stops recording; a finished video returns
 * RESULT_OK with its file path in "path". Leaving without recording returns RESULT_CANCELED, and a
 * camera or recorder failure returns RESULT_FIRST_USER.
 */
public class MediaRecoderActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
	private static final String[] PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
	private SurfaceHolder holder;
	private Button record_btn;
	private Camera camera;
	private MediaRecorder recorder;
	private File file;

	@Override
	protected int getActivityView() {
		return R.layout.activity_media_recoder;
	}

	@Override
	protected void initView() {
		record_btn = (Button) findViewById(R.id.record_btn);
		record_btn.setOnClickListener(this);
		((SurfaceView) findViewById(R.id.preview_sv)).getHolder().addCallback(this);
		((HeaderView) findViewById(R.id.headerView)).setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View view) {
				finish();
			}
		});
		if (!hasPermissions()) {
			requestPermissions(PERMISSIONS, 0);
		}
	}

	private boolean hasPermissions() {
		// Before API 23 permissions are granted at install time, so the check passes.
		if (Build.VERSION.SDK_INT >= 23) {
			for (String p : PERMISSIONS) {
				if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The grant array is ignored and both permissions are checked again. If either is still
		// missing, the screen closes.
		if (hasPermissions()) {
			openCamera();
		} else {
			DialogUtil.showToast(this, "需要相机和录音权限才能录制视频");
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		holder = h;
		if (hasPermissions()) {
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		// The holder is cleared first, so a later openCamera finds no surface and waits for the
		// next surfaceCreated.
		holder = null;
		release();
	}

	private void openCamera() {
		if (camera != null || holder == null) {
			return;
		}
		try {
			camera = Camera.open();
			// The preview is rotated for portrait display, and the recorder gets the matching
			// orientation hint of 90.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			fail();
		}
	}

	@Override
	public void onClick(View v) {
		if (recorder == null) {
			startRecording();
		} else {
			stopRecording();
		}
	}

	private void startRecording() {
		if (camera == null) {
			return;
		}
		File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		// The name is VID_ plus the current time in milliseconds. The app's internal files folder
		// is used when external storage gives no folder.
		file = new File(dir != null ? dir : getFilesDir(), "VID_" + System.currentTimeMillis() + ".mp4");
		try {
			// The camera must be unlocked before MediaRecorder can take it; release locks it again
			// before giving it up.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// Uses 480p when the device offers that profile, and the lowest quality otherwise.
			recorder.setProfile(CamcorderProfile.get(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
					? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.setOrientationHint(90);
			recorder.setPreviewDisplay(holder.getSurface());
			recorder.prepare();
			recorder.start();
			record_btn.setText("停止");
		} catch (Exception e) {
			fail();
		}
	}

	private void stopRecording() {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// Stopped before any frame was written: there is no video.
			file.delete();
			fail();
			return;
		}
		release();
		setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
		finish();
	}

	private void fail() {
		release();
		if (file != null) {
			file.delete();
		}
		setResult(RESULT_FIRST_USER);
		finish();
	}

	private void release() {
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		if (camera != null) {
			camera.lock();
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onPause() {
		// A recording in progress is finished and returned; the camera is never kept in the background.
		if (recorder != null) {
			stopRecording();
		}
		release();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasPermissions()) {
			openCamera();
		}
	}
}
