/*
 * Static helpers around BitmapFactory and Bitmap. Nothing is cached; each call decodes or creates
 * a new bitmap. Drawables are built with the application's resources, so they get its display
 * density.
 */
package com.evrovik.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evrovik.EvroVikApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Bitmap loading, turning and shrinking.
 */
public class BitmapUtils {

	public static Bitmap getBitMapFromID(Resources res, int id) {
		// BitmapFactory returns null when the resource can't be decoded as an image.
		return BitmapFactory.decodeResource(res, id);
	}

	public static Bitmap createBitmapFromResoure(Context context, int id) {
		return getBitMapFromID(context.getResources(), id);
	}

	public static Drawable convertBitmap2Drawable(Bitmap bm) {
		return new BitmapDrawable(EvroVikApplication.getContext().getResources(), bm);
	}

	/** The bitmap turned clockwise by degrees. */
	public static Bitmap createRationBitmap(Bitmap bm, int degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// The final true turns on filtering for smoother pixels. Angles that are not multiples of
		// 90 give a larger bitmap that holds the whole turned image.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}

	/**
	 * A JPEG copy of the picture at path, read at a power-of-two scale so that it fits within
	 * maxWidth x maxHeight (either way round), written to a new file in the cache folder. The
	 * original is never touched.
	 */
	public static File boundsCompressBitmap(String path, float maxWidth, float maxHeight) throws FileNotFoundException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// Reads only the image header into o.outWidth and o.outHeight, without allocating pixels.
		BitmapFactory.decodeFile(path, o);
		if (o.outWidth <= 0 || o.outHeight <= 0)
			throw new FileNotFoundException(path);
		float lo = Math.min(maxWidth, maxHeight), hi = Math.max(maxWidth, maxHeight);
		// Short side is compared with the smaller limit and long side with the larger, so portrait
		// and landscape photos are treated alike.
		int w = Math.min(o.outWidth, o.outHeight), h = Math.max(o.outWidth, o.outHeight);
		int s = 1;
		// Example: a 4000x3000 photo with limits 1280x720 gives w=3000 and h=4000. The scale goes
		// 1, 2, 4, 8; at 8 it is 375 by 500, so s=8.
		while (w / s > lo || h / s > hi)
			s *= 2;
		// Fresh options are needed because the old ones still have inJustDecodeBounds set and
		// would decode no pixels.
		o = new BitmapFactory.Options();
		o.inSampleSize = s;
		Bitmap bm = BitmapFactory.decodeFile(path, o);
		if (bm == null)
			throw new FileNotFoundException(path);
		// nanoTime keeps each call's file name distinct, so earlier files are never overwritten.
		File f = new File(EvroVikApplication.getContext().getCacheDir(), "upload_" + System.nanoTime() + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		// JPEG quality 85 of 100.
		bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
		try {
			out.close();
		} catch (Exception e) {
		}
		// The bitmap is freed once written; only the file is returned.
		bm.recycle();
		return f;
	}

}
