/*
 * Saves a bitmap as a uniquely named JPEG in the app's internal cache folder.
 */
package com.evrovik.util;

import android.graphics.Bitmap;

import com.evrovik.EvroVikApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a bitmap to a JPEG file for upload.
 */
public class SaveBitMap {

	/** A new JPEG in the cache folder, or null when it can't be written. */
	public static File saveMyBitmap(Bitmap bm) {
		// nanoTime keeps file names distinct between calls.
		File f = new File(EvroVikApplication.getContext().getCacheDir(), "thumb_" + System.nanoTime() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(f);
			// JPEG quality 90 of 100; the bitmap itself is left as it was.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return f;
		} catch (Exception e) {
			return null;
		}
	}

}
