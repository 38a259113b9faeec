package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request: its form or multipart parameters, its uploads and the envelope helpers. */
public class Call {
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?"),
			CTYPE = Pattern.compile("(?i)content-type: *(\\S+)");
	private final Backend backend;
	public final String path;
	private final Map<String, String> params = new HashMap<>();
	private final Map<String, Upload> files = new LinkedHashMap<>();

	Call(Backend backend, String path, String query, String contentType, byte[] body) {
		this.backend = backend;
		this.path = path;
		form(query);
		if (contentType != null && contentType.startsWith("multipart/"))
			multipart(body, contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		else
			form(new String(body, StandardCharsets.UTF_8));
	}

	private void form(String s) {
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
	}

	/** Splits the body on the boundary; parts with a filename become uploads, the others parameters. */
	private void multipart(byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
		String sep = "--" + boundary;
		for (int at = all.indexOf(sep); at >= 0;) {
			int start = at + sep.length(), next = all.indexOf("\r\n" + sep, start);
			if (next < 0 || all.startsWith("--", start))
				break;
			String part = all.substring(start + 2, next);
			int h = part.indexOf("\r\n\r\n");
			String head = part.substring(0, h), content = part.substring(h + 4);
			Matcher m = PART_NAME.matcher(head), t = CTYPE.matcher(head);
			if (m.find()) {
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (m.group(2) != null)
					files.put(m.group(1), new Upload(m.group(2), t.find() ? t.group(1) : "application/octet-stream", bytes));
				else
					params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
			at = next + 2;
		}
	}

	public String param(String name) {
		return params.get(name);
	}

	/** The parameter, or def when it is absent or empty. */
	public String param(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** The parameter as a number, or def when it is absent or not a number. */
	public int num(String name, int def) {
		try {
			return Integer.parseInt(param(name, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public String userId() {
		return param("userId", null);
	}

	/** The caller's user record, or null if not logged in. */
	public Map<String, Object> user() {
		return store().user(userId());
	}

	/** True when userId is a known user and token = md5(userId+"+"+last8(userId)+"+"+timestamp). */
	public boolean tokenOk() {
		String id = userId();
		return id != null && id.length() >= 8 && store().user(id) != null
				&& md5(id + "+" + id.substring(id.length() - 8) + "+" + param("timestamp")).equals(param("token"));
	}

	/** The caller's user record; answers code 2 when not logged in. */
	public Map<String, Object> me() {
		Map<String, Object> u = user();
		need(u != null, 2, "请先登录");
		return u;
	}

	/** The caller's records of one kind; answers code 2 when not logged in. */
	public List<Map<String, Object>> mine(String kind) {
		return store().list((String) me().get("userId"), kind);
	}

	/** Answers fail(code, msg) instead of the route's answer unless ok. */
	public static void need(boolean ok, int code, String msg) {
		if (!ok)
			throw new Failure(code, msg);
	}

	/** Thrown by need(): the request is answered with fail(code, message). */
	public static class Failure extends RuntimeException {
		final int code;

		Failure(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public Map<String, Upload> files() {
		return files;
	}

	public Store store() {
		return backend.store;
	}

	/** Where the server serves stored uploads: baseUrl() + path. */
	public String baseUrl() {
		return "http://127.0.0.1:" + backend.port() + "/";
	}

	/** The page start..start+length (or limit) of the records, as {count, counts (both the page size), list}. */
	public Map<String, Object> page(List<Map<String, Object>> all) {
		int start = Math.max(0, num("start", 0)), n = num("length", num("limit", 10));
		List<Map<String, Object>> l = new ArrayList<>(all);
		l = l.subList(Math.min(start, l.size()), Math.min(start + n, l.size()));
		return Store.map("count", l.size(), "counts", l.size(), "list", l);
	}

	/** The record whose key has the value, or answers fail(1, msg). */
	public static Map<String, Object> found(List<Map<String, Object>> l, String key, Object value, String msg) {
		Map<String, Object> m = Store.find(l, key, value);
		need(m != null, 1, msg);
		return m;
	}

	public static Map<String, Object> ok(Object data) {
		Map<String, Object> m = fail(0, "success");
		m.put("data", data);
		return m;
	}

	public static Map<String, Object> ok() {
		return ok(new LinkedHashMap<>());
	}

	public static Map<String, Object> fail(int code, String msg) {
		return Store.map("code", code, "msg", msg);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
