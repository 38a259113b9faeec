/*
 * A runnable walkthrough rather than an assertion test: it seeds the backend with a user,
 * articles, a forum and a doctor, then follows the launch intent through the welcome pager, the
 * login form and whatever screen login opens. show builds each started activity, pumps the looper
 * while its requests answer, prints its visible texts and saves a drawing of its window; next
 * waits for the screen to start another. Native graphics and the fixed qualifiers make each saved
 * picture a real rendering at one size.
 */
package com.evrovik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovik.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (not a test; surefire runs it only by name: mvn -B -q test -Dtest=Start):
 * the backend replacement with a registered user, the launcher activity under Robolectric, then
 * the welcome pages, the login screen and the main screen as a user goes through them. Each screen
 * is printed (activity and texts) and saved as &lt;build dir&gt;/start-N-name.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends JobTest {
	/**
	 * The backend stores the md5 of PASSWORD, and the login form is typed the plain text.
	 */
	static final String PHONE = "13800000000", PASSWORD = "123456";
	private int shot;

	@Test
	public void start() throws Exception {
		backend.store.addUser(PHONE, "Demo", Util.md5(PASSWORD));
		backend.store.addArticle(3, "Breathe easy this spring", "Banner", "", "");
		backend.store.addArticle(0, "What is asthma?", "A short guide", "", "");
		server.ForumApi.addForum(backend.store, server.Store.map("roomname", "Asthma Q&A", "forumdetailsurl", Util.getPicUrl("upload/forum.html")));
		backend.store.addDoctor("Dr. Wang", "主任医师", "Respiratory", "City Hospital");
		System.out.println("backend on 127.0.0.1:" + backend.port() + ", user " + PHONE + " / " + PASSWORD);

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evrovik");
		Activity welcome = show(launch);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_pager);
		// Pages through every item without animation so the pager lays out the last pages.
		for (int i = 1; i < pager.getAdapter().getCount(); i++)
			pager.setCurrentItem(i, false);
		await(() -> pager.getChildCount() > 0);
		// Only a laid-out page whose enter button is actually shown gets clicked.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).findViewById(R.id.enter_iv).isShown())
				pager.getChildAt(i).findViewById(R.id.enter_iv).performClick();
		Activity login = show(next(welcome));
		((TextView) login.findViewById(R.id.login_name_et)).setText(PHONE);
		((TextView) login.findViewById(R.id.login_pwd_et)).setText(PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		// Whatever login starts is shown; which screen it is goes unchecked.
		show(next(login));
	}

	private static Intent next(Activity a) {
		Intent[] i = new Intent[1];
		// The array carries the first non-null intent out of the lambda, since started consumes
		// it.
		await(() -> (i[0] = started(a)) != null);
		return i[0];
	}

	/** Starts the screen, lets its requests answer, prints it and saves its picture. */
	private Activity show(Intent i) throws Exception {
		Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
		// A fixed 1.5 s of looper pumping lets the screen's requests answer before it is printed.
		long end = System.currentTimeMillis() + 1500;
		await(() -> System.currentTimeMillis() > end);
		View root = a.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		texts(root, texts);
		System.out.println("=== screen " + ++shot + ": " + a.getClass().getName() + texts);
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// robolectric.properties is read from the test classes directory, so two getParentFile
		// steps reach the build directory, and shot numbers the pictures in order.
		File f = new File(new File(Start.class.getClassLoader().getResource("robolectric.properties").toURI()).getParentFile().getParentFile(),
				"start-" + shot + "-" + a.getClass().getSimpleName() + ".png"); // next to test-classes
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("    saved " + f);
		return a;
	}

	/** The texts (or hints of empty fields) of the views shown, in layout order. */
	private static void texts(View v, StringBuilder out) {
		// isShown also needs every ancestor visible, so a hidden view and everything under it are
		// skipped.
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty field contributes its hint in brackets; whitespace-only text adds nothing,
			// and line breaks become spaces so each view takes one printed line.
			String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
			if (!s.trim().isEmpty())
				out.append("\n    ").append(s.replace('\n', ' '));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}
}
