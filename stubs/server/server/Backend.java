// Replacement of the app's backend (test scope): an in-memory server on loopback, one *Api class an area.
package server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * In-memory replacement of the app's backend on 127.0.0.1, reached as the app's HTTP proxy: routes on the
 * path without host, duplicate slashes and the /julu, /version or /api prefix.
 */
public class Backend {
	public final Store store = new Store();
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	/** Paths a known userId may call without a token (the step service sends none). */
	public final java.util.Set<String> open = ConcurrentHashMap.newKeySet();
	private final HttpServer http;

	private Backend(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
	}

	/** Starts a backend on an ephemeral port with every area API (the server.*Api classes) registered. */
	public static Backend start() throws IOException {
		return start(0);
	}

	static Backend start(int port) throws IOException {
		Backend b = new Backend(port);
		AccountApi.register(b);
		CircleApi.register(b);
		DeviceApi.register(b);
		ForumApi.register(b);
		HomeApi.register(b);
		MeApi.register(b);
		RecordApi.register(b);
		SportApi.register(b);
		TaskApi.register(b);
		b.http.start();
		return b;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Registers the answer of a path like "/clientapi/login.page"; a path may have one route only. */
	public void route(String path, Route r) {
		if (routes.putIfAbsent(path, r) != null)
			throw new IllegalStateException("route registered twice: " + path);
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/(julu|version|api)(?=/)", "");
			int u = path.indexOf("/upload/");
			Upload file = u < 0 ? null : store.files.get(path.substring(u + 1));
			byte[] out;
			int status = 200;
			if ("GET".equals(ex.getRequestMethod())) {
				status = file == null ? 404 : 200;
				out = file == null ? new byte[0] : file.bytes();
				ex.getResponseHeaders().set("Content-Type", file == null ? "text/plain" : file.contentType());
			} else {
				Call c = new Call(this, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
						ex.getRequestBody().readAllBytes());
				Route r = routes.get(path);
				Object res;
				if (r == null) {
					status = 404;
					res = Call.fail(404, "no such path: " + path);
				} else if (c.userId() != null && !c.tokenOk() && !(open.contains(path) && c.user() != null))
					res = Call.fail(2, "登录已失效，请重新登录");
				else
					try {
						synchronized (store) {
							res = r.answer(c);
						}
					} catch (Call.Failure f) {
						res = Call.fail(f.code, f.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
						status = 500;
						res = Call.fail(500, String.valueOf(e));
					}
				out = JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			}
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			if (out.length > 0)
				ex.getResponseBody().write(out);
		}
	}

	/** Starts a backend on the port given (default: any free one) and prints the port. */
	public static void main(String[] a) throws IOException {
		Backend b = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
		b.store.addDoctor("Li Ming", "主任医师", "Respiratory", "City Hospital");
		b.store.addDoctor("Wang Fang", "副主任医师", "Respiratory", "City Hospital");
		for (int t = 0; t < 5; t++)
			b.store.addArticle(t, "Article " + t, "About asthma care", "", "");
		b.store.addDrug(0, "SABA", "Salbutamol");
		b.store.addDrug(1, "ICS", "Budesonide");
		System.out.println(b.port());
	}
}
