/*
 * Loads the image once in onCreate, downsampled and turned upright, and hands it to an inner
 * CropView that keeps a single Matrix mapping bitmap pixels to the screen. Drags pan that matrix
 * and pinches scale it, and fit corrects it after every touch so the frame stays covered. On OK,
 * crop inverts the matrix to find the bitmap area under the frame, and save writes that area out
 * and sets the result before the activity finishes.
 */
package com.elveria.widget.cropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveria.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the image at extra "path" to a square: the user drags and pinches the picture under a
 * fixed frame. OK writes the crop as a JPEG to the app's cache folder and returns RESULT_OK with
 * its file path in extra "path"; cancel returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
	/** Longest side of the saved crop, in pixels. */
	private static final int MAX_OUT = 640;
	/**
	 * Set only when the image loaded; the buttons that use it exist only in that case.
	 */
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bitmap bm = load(getIntent().getStringExtra("path"));
		// Nothing is laid out on failure: the user sees the toast and the caller gets
		// RESULT_CANCELED.
		if (bm == null) {
			Toast.makeText(this, R.string.elveria_crop_fail, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropView = new CropView(this, bm);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		// Height 0 with weight 1 gives the crop view all the height left above the button bar.
		root.addView(cropView, new LinearLayout.LayoutParams(-1, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		bar.addView(button(R.string.elveria_cancel, false), new LinearLayout.LayoutParams(0, -2, 1));
		bar.addView(button(R.string.elveria_ok, true), new LinearLayout.LayoutParams(0, -2, 1));
		root.addView(bar);
		setContentView(root);
	}

	private Button button(int text, final boolean ok) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// save sets the result itself, OK on success or canceled on failure; finish runs
				// in both branches.
				if (ok)
					save();
				else
					setResult(RESULT_CANCELED);
				finish();
			}
		});
		return b;
	}

	/** Replaces any earlier crop in the cache's "crop" folder with this one. */
	private void save() {
		File dir = new File(getCacheDir(), "crop");
		// Old crops are removed, so the folder holds only the newest file; listFiles is null while
		// the folder does not exist yet.
		File[] old = dir.listFiles();
		if (old != null)
			for (File f : old)
				f.delete();
		dir.mkdirs();
		// The name comes from the current time in milliseconds, so each crop gets a new path.
		File f = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream os = new FileOutputStream(f);
			// Encoded as JPEG at quality 90.
			cropView.crop().compress(Bitmap.CompressFormat.JPEG, 90, os);
			os.close();
			setResult(RESULT_OK, new Intent().putExtra("path", f.getAbsolutePath()));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.elveria_crop_fail, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		}
	}

	/** Decodes at most about 1280px on the long side, turned upright by the EXIF orientation. */
	private static Bitmap load(String path) {
		if (path == null)
			return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		// This first pass reads only the size and decodes no pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inJustDecodeBounds = false;
		o.inSampleSize = 1;
		// The sample size doubles until the long side fits: for 4000 by 3000 the long side goes
		// 4000, 2000, then 1000, so inSampleSize ends at 4.
		while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 1280)
			o.inSampleSize *= 2;
		Bitmap bm = BitmapFactory.decodeFile(path, o);
		if (bm == null)
			return null;
		int deg = 0;
		try {
			// If the EXIF data cannot be read, deg stays 0 and the bitmap is returned as decoded;
			// orientations other than the three rotations also give 0.
			int ori = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			deg = ori == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : ori == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: ori == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (Exception e) {
		}
		if (deg == 0)
			return bm;
		Matrix m = new Matrix();
		m.postRotate(deg);
		// A turn of 90 or 270 swaps width and height; the filter flag smooths the turned pixels.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}

	/** The picture under a square frame; the picture always covers the frame. */
	private static class CropView extends View implements ScaleGestureDetector.OnScaleGestureListener {
		private final Bitmap bm;
		/**
		 * Maps bitmap pixels to view pixels; only scaling and translation are ever applied to it.
		 */
		private final Matrix matrix = new Matrix();
		/**
		 * The crop square in view pixels, set in onSizeChanged.
		 */
		private final RectF frame = new RectF();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		private final ScaleGestureDetector scaler;
		/**
		 * NaN means there is no earlier single-finger position, so the next move does not pan.
		 */
		private float lastX = Float.NaN, lastY;

		CropView(Context context, Bitmap bm) {
			super(context);
			this.bm = bm;
			scaler = new ScaleGestureDetector(context, this);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// The frame is a centred square of 80 % of the shorter side: a 1080 by 1500 view gives
			// side 864, starting at x 108 and y 318.
			float side = Math.min(w, h) * 0.8f;
			frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
			// The larger ratio makes the picture just cover the frame: a 1280 by 960 bitmap in
			// that frame gets max(0.675, 0.9) = 0.9, so it shows at 1152 by 864, centred in the
			// view.
			float s = Math.max(side / bm.getWidth(), side / bm.getHeight());
			// setScale replaces the matrix, so any earlier pan or zoom is lost when the size
			// changes.
			matrix.setScale(s, s);
			matrix.postTranslate((w - bm.getWidth() * s) / 2, (h - bm.getHeight() * s) / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bm, matrix, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x99000000);
			canvas.drawRect(0, 0, getWidth(), frame.top, paint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			canvas.drawRect(frame, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector sees every event first, so onScale changes the matrix before any
			// pan below.
			scaler.onTouchEvent(ev);
			boolean one = ev.getPointerCount() == 1;
			if (one && ev.getActionMasked() == MotionEvent.ACTION_MOVE && !Float.isNaN(lastX))
				matrix.postTranslate(ev.getX() - lastX, ev.getY() - lastY);
			// While two or more fingers are down the last position is cleared, so lifting one
			// finger after a pinch does not make the picture jump.
			lastX = one ? ev.getX() : Float.NaN;
			lastY = ev.getY();
			// Runs after every event, so neither panning nor pinching can leave part of the frame
			// uncovered.
			fit();
			invalidate();
			return true;
		}

		/** Scales up and shifts the picture back so no part of the frame is left uncovered. */
		private void fit() {
			RectF r = new RectF(0, 0, bm.getWidth(), bm.getHeight());
			matrix.mapRect(r);
			// s above 1 means the picture has become smaller than the frame on some side; scaling
			// by s about the frame centre restores the cover.
			float s = Math.max(frame.width() / r.width(), frame.height() / r.height());
			if (s > 1) {
				matrix.postScale(s, s, frame.centerX(), frame.centerY());
				r.set(0, 0, bm.getWidth(), bm.getHeight());
				matrix.mapRect(r);
			}
			// An edge that has moved inside the frame is pushed back out to the frame's edge;
			// since the picture is by now at least as large as the frame, only one side of each
			// axis can be inside.
			float dx = r.left > frame.left ? frame.left - r.left : r.right < frame.right ? frame.right - r.right : 0;
			float dy = r.top > frame.top ? frame.top - r.top : r.bottom < frame.bottom ? frame.bottom - r.bottom : 0;
			matrix.postTranslate(dx, dy);
		}

		Bitmap crop() {
			Matrix inv = new Matrix();
			// The inverse maps the frame from view pixels back to bitmap pixels.
			matrix.invert(inv);
			RectF src = new RectF(frame);
			inv.mapRect(src);
			Rect r = new Rect();
			src.round(r);
			// Clamps the rounded area to the bitmap; an area that misses the bitmap entirely falls
			// back to the whole bitmap.
			if (!r.intersect(0, 0, bm.getWidth(), bm.getHeight()))
				r.set(0, 0, bm.getWidth(), bm.getHeight());
			Bitmap out = Bitmap.createBitmap(bm, r.left, r.top, r.width(), r.height());
			// Example: a 900-pixel crop gives s of about 0.71 and is scaled down to 640; a crop of
			// 640 pixels or less is kept as it is.
			float s = (float) MAX_OUT / Math.max(r.width(), r.height());
			return s < 1 ? Bitmap.createScaledBitmap(out, Math.round(r.width() * s), Math.round(r.height() * s), true) : out;
		}

		@Override
		public boolean onScale(ScaleGestureDetector d) {
			// zooming in stops once the frame spans 64 picture pixels
			float[] v = new float[9];
			matrix.getValues(v);
			// The matrix holds no rotation, so MSCALE_X is the current scale, and the cap is the
			// factor at which the frame spans 64 bitmap pixels: with a frame of 864 and a scale of
			// 0.9 the cap is 15.
			float f = Math.min(d.getScaleFactor(), frame.width() / 64 / v[Matrix.MSCALE_X]);
			matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector d) {
			// Returning true accepts every pinch.
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector d) {
		}
	}
}
