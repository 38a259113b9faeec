/*
 * Measures files recursively and formats byte counts with 1024-based units, capped at GB. Both
 * helpers are package-private, used by DataCleanManager and by the public path method here.
 */
package com.evrovik.util;

import java.io.File;
import java.util.Locale;

/**
 * Sizes of files and folders as text.
 */
public class FileSizeUtil {

	/** Bytes in a file, or in everything under a folder. */
	static long size(File f) {
		if (f == null || !f.exists())
			return 0;
		if (f.isFile())
			return f.length();
		long n = 0;
		// listFiles gives null for a folder that can't be read, which then counts as 0 bytes.
		File[] fs = f.listFiles();
		if (fs != null)
			for (File c : fs)
				n += size(c);
		return n;
	}

	/** 512 gives "512B", 1536 gives "1.50KB", then MB and GB alike. */
	static String format(long b) {
		if (b < 1024)
			return b + "B";
		String[] u = { "KB", "MB", "GB" };
		double d = b;
		int i = -1;
		// Stops at GB, so 5 TB shows as "5120.00GB".
		while (d >= 1024 && i < 2) {
			d /= 1024;
			i++;
		}
		// Locale.US keeps the decimal point a dot whatever the device language.
		return String.format(Locale.US, "%.2f%s", d, u[i]);
	}

	/** The size of the file or folder at path, in the unit that suits it. */
	public static String getAutoFileOrFilesSize(String path) {
		return format(size(new File(path)));
	}

}
