/*
 * Stores Serializable values as files through Java serialization, one file per key, named from the
 * URL-encoded key. The static get hands out one instance per folder path. put and getAsObject
 * synchronize on that instance, so reads and writes of the same folder within one process do not
 * interleave.
 */
package com.elveria.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * File cache: each key is one serialized file in a folder named after the cache under the app's
 * cache dir. Entries are kept until overwritten.
 */
public class ACache {
	/**
	 * Keyed by the folder's absolute path and guarded by the static synchronized get.
	 */
	private static final Map<String, ACache> caches = new HashMap<String, ACache>();
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	/** One instance per folder, so callers of the same cache share its lock. */
	public static synchronized ACache get(Context ctx, String cacheName) {
		File dir = new File(ctx.getCacheDir(), cacheName);
		ACache c = caches.get(dir.getAbsolutePath());
		if (c == null) {
			c = new ACache(dir);
			caches.put(dir.getAbsolutePath(), c);
		}
		return c;
	}

	private File file(String key) {
		try {
			// URL-encoding turns characters such as '/' into escapes, so any key names a single
			// file directly inside dir: "a/b" becomes "a%2Fb".
			return new File(dir, URLEncoder.encode(key, "UTF-8"));
		} catch (Exception e) {
			// Reached only if the encoding fails; the key's hash then names the file.
			return new File(dir, String.valueOf(key.hashCode()));
		}
	}

	/** Writes to a temp file first so a failed write leaves the old entry; null removes the key. */
	public synchronized void put(String key, Serializable value) {
		File f = file(key);
		if (value == null) {
			// No folder is created for a removal, and deleting a file that is not there does
			// nothing.
			f.delete();
			return;
		}
		dir.mkdirs();
		File tmp = new File(dir, f.getName() + ".tmp");
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(tmp));
			out.writeObject(value);
			out.close();
			// Set to null so the finally block does not close the stream a second time.
			out = null;
			// renameTo can fail when the target already exists, so the old file is deleted and the
			// rename tried once more.
			if (!tmp.renameTo(f)) {
				f.delete();
				tmp.renameTo(f);
			}
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
		} finally {
			close(out);
		}
	}

	/** Null when absent or unreadable (an unreadable file is dropped). */
	public synchronized Object getAsObject(String key) {
		File f = file(key);
		if (!f.exists())
			return null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// A file that cannot be read back, for instance one written for a class whose shape
			// has changed, is removed so later reads simply miss.
			f.delete();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Errors on close are ignored, because the result has been decided by then.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null)
			try {
				c.close();
			} catch (Exception e) {
			}
	}
}
