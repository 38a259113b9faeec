// Stand-in for the xUtils HttpUtils (not served): a small file downloader over HttpURLConnection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads on a background thread and reports on the main thread. HttpURLConnection honours the
 * http.proxyHost/http.proxyPort system properties by itself.
 */
public class HttpUtils {

	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Saves url to the file target (parent folders are made); a partial file is deleted on failure.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread("download") {
			public void run() {
				final File file = new File(target);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					int code = conn.getResponseCode();
					if (code / 100 != 2) {
						throw new java.io.IOException("HTTP " + code);
					}
					final long total = conn.getContentLengthLong();
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long done = 0, shown = -1;
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
							done += n;
							// At most one progress report per percent.
							if (total > 0 && done * 100 / total != shown) {
								shown = done * 100 / total;
								final long current = done;
								main.post(new Runnable() {
									public void run() {
										callBack.onLoading(total, current, false);
									}
								});
							}
						}
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final Exception e) {
					file.delete();
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(new HttpException(String.valueOf(e.getMessage()), e), e.toString());
						}
					});
				}
			}
		}.start();
	}
}
