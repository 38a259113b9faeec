package com.evrovik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.evrovik.auth.User;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.Backend;

/**
 * A job test: the app under Robolectric with its real application, talking to the backend
 * replacement on loopback through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		if (backend == null) {
			backend = Backend.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
	}

	/** Statics that hold the previous test's application: the next one starts fresh. */
	@Before
	public void freshStatics() throws Exception {
		// this sandbox's backend (a class with its own Robolectric config runs in a sandbox of its own)
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		java.lang.reflect.Field f = User.class.getDeclaredField("putil");
		f.setAccessible(true);
		f.set(null, PUtil.getInstance(RuntimeEnvironment.getApplication()));
		f = com.evrovik.dao.service.DBHelper.class.getDeclaredField("daoServiceMap");
		f.setAccessible(true);
		f.set(null, null);
		f = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		f.setAccessible(true);
		f.set(null, null); // no subscriber of an earlier test's screens
		// the app's client counts the requests on their way (an answer is posted to the main looper before its request ends)
		running.set(0);
		EvroVikApplication.getHttpClient().setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>()) {
			@Override
			public void execute(Runnable r) {
				running.incrementAndGet();
				super.execute(r);
			}

			@Override
			protected void afterExecute(Runnable r, Throwable t) {
				running.decrementAndGet();
			}
		});
		// the app's shared formats in this sandbox keep the zone they were made in (another class may have moved it)
		for (java.text.SimpleDateFormat d : new java.text.SimpleDateFormat[] { Util.DATE_FORMAT, Util.DATE_ONLY_FORMAT, Util.DATE_TIME })
			d.setTimeZone(java.util.TimeZone.getDefault());
		// test, app and server each read "today" from the clock: a test runs within one day, so near midnight it waits for the next
		long left = java.time.Duration.between(java.time.LocalDateTime.now(), java.time.LocalDate.now().plusDays(1).atStartOfDay()).toMillis();
		if (left < 60000)
			Thread.sleep(left + 1000);
	}

	/** Requests still running answer into this test, not into the next test's screens. */
	@After
	public void settle() {
		await(() -> running.get() == 0);
	}

	/** A user the backend knows, logged in on this device as the login screen leaves it. */
	protected Map<String, Object> signIn(String phone) {
		Map<String, Object> u = backend.store.addUser(phone, "nick" + phone.substring(7), com.evrovik.util.Util.md5("secret1"));
		PUtil p = PUtil.getInstance(RuntimeEnvironment.getApplication());
		p.saveString("userId", (String) u.get("userId"));
		p.saveString("loginName", phone);
		p.saveString("nickname", (String) u.get("nickname"));
		p.saveString("diseasename", "0");
		p.saveString("salt1", (String) u.get("salt1"));
		return u;
	}

	/** Runs the steps with the server out of reach: the app's next client goes through a port where nothing listens. */
	protected static void offline(Runnable steps) throws Exception {
		java.lang.reflect.Field client = com.evrovik.EvroVikApplication.class.getDeclaredField("httpClient");
		client.setAccessible(true);
		client.set(null, null);
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort())); // closed below: nothing listens there
		}
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
			client.set(null, null);
		}
	}

	/** Runs the main looper until the condition holds (requests answer on background threads). */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static final AtomicInteger running = new AtomicInteger();

	/** Runs the main looper until every request the app sent is answered and each answer handled. */
	protected static void quiet() {
		do
			await(() -> running.get() == 0 && Thread.getAllStackTraces().entrySet().stream().noneMatch(JobTest::processing));
		while (!shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** A Request reads its answer on a "Request Processor" thread of its own, then posts the result; between tasks the thread is in getTask. */
	private static boolean processing(Map.Entry<Thread, StackTraceElement[]> t) {
		return t.getKey().getName().startsWith("Request Processor") && java.util.Arrays.stream(t.getValue()).noneMatch(f -> f.getMethodName().equals("getTask"));
	}

	/** A picture in the device's gallery, which the image picker lists. */
	protected static void photo(String name) throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(cols);
				for (File f : dir.listFiles())
					c.addRow(new Object[] { f.getPath() });
				return c;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues v) {
				return null;
			}

			public int delete(Uri uri, String sel, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues v, String sel, String[] args) {
				return 0;
			}
		});
	}

	/** The activity the given one started last, or null. */
	protected static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
