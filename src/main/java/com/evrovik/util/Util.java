/*
 * Static helpers grouped into nested classes by subject. The only shared state is the click time
 * and the three public date formats. getPicUrl turns server file paths into full URLs on one base,
 * and getSmallPicUrl builds on it.
 */
package com.evrovik.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.EvroVikApplication;
import com.evrovik.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared across the app: strings, dates, image URLs, the keyboard and the package.
 */
public class Util {

	/**
	 * Shared instances; SimpleDateFormat keeps parse state, so each must be used by one thread at
	 * a time.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	public static final SimpleDateFormat DATE_ONLY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	public static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

	/** Where the server's relative file paths live. */
	private static final String PIC_BASE = "http://app.clinic.example:9010/julu/";

	/**
	 * One timestamp for the whole app, so fast taps on two different buttons also count as a
	 * double click.
	 */
	private static long lastClick;

	/**
	 * Full URL of a server file path. Absolute URLs pass unchanged; null or blank gives "".
	 */
	public static String getPicUrl(String path) {
		if (UString.isEmpty(path))
			return "";
		path = path.trim();
		if (path.startsWith("http://") || path.startsWith("https://"))
			return path;
		// Leading slashes are dropped, so "/upload/a.jpg" and "upload/a.jpg" give the same URL.
		while (path.startsWith("/"))
			path = path.substring(1);
		return PIC_BASE + path;
	}

	/** URL of the thumbnail of a server picture: the picture's URL asking for the small size. */
	public static String getSmallPicUrl(String path) {
		String url = getPicUrl(path);
		// "a.jpg" gets "?size=small" and a URL that already has a query gets "&size=small"; ""
		// stays "".
		return url.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + "size=small";
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present on the platform, so this is reached only by a
			// failing runtime.
			throw new IllegalStateException(e);
		}
	}

	/** Mainland mobile number: 11 digits starting with 1 and 3 to 9. */
	public static boolean isMobileNO(String s) {
		// matches needs the whole string, so spaces or a leading +86 fail.
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/** True when called again within half a second of the last call. */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// Calls at 1000 ms and 1300 ms: the second is fast. A third at 1900 ms is not, since it is
		// measured from 1300.
		boolean fast = now - lastClick < 500;
		lastClick = now;
		return fast;
	}

	public static void hiddenSoftInput(Activity a) {
		View v = a.getCurrentFocus();
		// Without a focused view, the window's decor view supplies the token; before the window
		// exists it is null and nothing happens.
		if (v == null)
			v = a.getWindow().peekDecorView();
		if (v != null)
			((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static void showSoftInput(Activity a) {
		InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = a.getCurrentFocus();
		if (v != null)
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		else
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/** Two digits at least: 5 gives "05". */
	public static String pad(long n) {
		// Negative numbers are returned unpadded: -5 gives "-5".
		return n < 10 && n >= 0 ? "0" + n : String.valueOf(n);
	}

	/** Two decimals: 2.456 gives "2.46". */
	public static String getDouble(double d) {
		// Locale.US keeps a dot as the decimal separator.
		return String.format(Locale.US, "%.2f", d);
	}

	/** Today as "yyyy年MM月dd日". */
	public static String refFormatNowDate() {
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
	}

	private static int weekday(String date) {
		try {
			Calendar c = Calendar.getInstance();
			// parse reads only the start of the text, so a trailing time is ignored.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
			// DAY_OF_WEEK runs from Sunday = 1, so the result is 0 for Sunday up to 6 for
			// Saturday, matching the order of the character strings below.
			return c.get(Calendar.DAY_OF_WEEK) - 1;
		} catch (Exception e) {
			return -1;
		}
	}

	/** Short weekday of a date starting "yyyy-MM-dd", e.g. "周一"; "" when it can't be read. */
	public static String getWeekOfDate(String date) {
		int w = weekday(date);
		return w < 0 ? "" : "周" + "日一二三四五六".charAt(w);
	}

	/** Full weekday of a date starting "yyyy-MM-dd", e.g. "星期一"; "" when it can't be read. */
	public static String getWeekOfDate0(String date) {
		int w = weekday(date);
		return w < 0 ? "" : "星期" + "日一二三四五六".charAt(w);
	}

	/**
	 * How long ago a "yyyy-MM-dd HH:mm:ss" time was: 刚刚, minutes, hours or days (under a month),
	 * else the date in pattern ("yyyy-MM-dd HH:mm" when null). Unreadable input comes back as is.
	 */
	public static String showTime(String time, String pattern) {
		Date d;
		try {
			d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
		} catch (Exception e) {
			return time;
		}
		// A time in the future gives a negative s and shows as 刚刚.
		long s = (System.currentTimeMillis() - d.getTime()) / 1000;
		if (s < 60)
			return "刚刚";
		if (s < 3600)
			return s / 60 + "分钟前";
		if (s < 86400)
			return s / 3600 + "小时前";
		// The L makes the month limit a long: 30 days is 2,592,000 seconds.
		if (s < 30 * 86400L)
			return s / 86400 + "天前";
		return new SimpleDateFormat(pattern != null ? pattern : "yyyy-MM-dd HH:mm", Locale.CHINA).format(d);
	}

	/** Id of the drawable with this name, or 0 when there is none. */
	public static int getResourceByReflect(String name) {
		try {
			// Looks up the static field in the nested R$drawable class; an unknown name throws,
			// and the catch maps that to 0.
			return Class.forName(R.class.getName() + "$drawable").getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/** A response body as a JSON object, or null when it is empty or not a JSON object. */
	public static JSONObject parseJsonObject(String text) {
		try {
			return JSON.parseObject(text);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static class UString {

		/** Null, empty or only whitespace. */
		public static boolean isEmpty(String s) {
			return s == null || s.trim().length() == 0;
		}

		public static boolean isBlank(String s) {
			return isEmpty(s);
		}

		/** Empty, or the text "null" that the server sends for a missing value. */
		public static boolean isEmptyOrNull(String s) {
			// trim lets " NULL " count as well.
			return isEmpty(s) || "null".equalsIgnoreCase(s.trim());
		}

		/** Only ASCII digits, at least one. */
		public static boolean isNumeric0(String s) {
			return s != null && s.matches("[0-9]+");
		}

		public static String getString(int resId) {
			return EvroVikApplication.getContext().getString(resId);
		}

		/** ASCII characters to their full-width forms, the space to the ideographic space. */
		public static String halfWidthToFullWidth(String s) {
			char[] c = s.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == ' ')
					c[i] = '\u3000';
				else if (c[i] > 32 && c[i] < 127)
					c[i] += 65248;
			}
			return new String(c);
		}
	}

	public static class UDensity {

		public static float dpToPx(Context context, float dp) {
			// Keeps the fraction; callers round or cast as they need.
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		}

		public static int sp2px(Context context, float sp) {
			// Adding 0.5 before the cast rounds to the nearest pixel.
			return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
		}
	}

	public static class UFile {

		/** The file's bytes as Base64. */
		public static String encodeBase64File(String path) throws Exception {
			File f = new File(path);
			// The whole file is read into memory; files over 2 GB don't fit the int length.
			byte[] b = new byte[(int) f.length()];
			InputStream in = new FileInputStream(f);
			try {
				int n = 0, r;
				// read may return fewer bytes than asked, so the loop repeats until the buffer is
				// full or the stream ends.
				while (n < b.length && (r = in.read(b, n, b.length - n)) > 0)
					n += r;
			} finally {
				in.close();
			}
			// NO_WRAP leaves out line breaks, so the text is a single line.
			return Base64.encodeToString(b, Base64.NO_WRAP);
		}
	}

	public static class UImage {

		/** The picture in a Base64 string, or null when it holds none. */
		public static Drawable decodeBase64(String s) {
			// Text that is not valid Base64 makes decode throw IllegalArgumentException.
			byte[] b = Base64.decode(s, Base64.DEFAULT);
			android.graphics.Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
			return bm == null ? null : new BitmapDrawable(EvroVikApplication.getContext().getResources(), bm);
		}
	}

	public static class UApk {

		public static String getName(Context context) {
			try {
				// Reads this app's own package; failure gives "".
				return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {
				return "";
			}
		}

		public static int getCode(Context context) {
			try {
				// Failure gives 0.
				return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (Exception e) {
				return 0;
			}
		}

		/** True when one of this app's processes is in the foreground. */
		public static boolean isRunningForeground(Context context) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am == null || am.getRunningAppProcesses() == null)
				return false;
			for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses())
				if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& p.processName.startsWith(context.getPackageName()))
					return true;
			return false;
		}
	}

}
