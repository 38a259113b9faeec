/*
 * Reports folder sizes through FileSizeUtil and empties folders with a recursive delete. Only the
 * external cache is cleaned; getCacheSize measures whatever folder it is given.
 */
package com.evrovik.util;

import android.content.Context;

import java.io.File;

/**
 * Measures and empties the app's cache folders.
 */
public class DataCleanManager {

	/** What the folder holds, as text such as "1.50MB". */
	public static String getCacheSize(File dir) {
		return FileSizeUtil.format(FileSizeUtil.size(dir));
	}

	/** Deletes everything in the external cache folder, keeping the folder itself. */
	public static void cleanExternalCache(Context context) {
		File dir = context.getExternalCacheDir();
		// A missing external storage gives null here, and then nothing is deleted.
		File[] fs = dir == null ? null : dir.listFiles();
		if (fs != null)
			for (File f : fs)
				delete(f);
	}

	private static void delete(File f) {
		File[] fs = f.listFiles();
		if (fs != null)
			for (File c : fs)
				delete(c);
		// Children go first because File.delete fails on a non-empty folder. A failed delete is
		// ignored.
		f.delete();
	}

}
