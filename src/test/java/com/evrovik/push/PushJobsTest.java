/*
 * Drives the push-notification receiver, the WeChat share callback and the welcome screen's update
 * check under Robolectric, with the backend store standing behind the app. Each test sends the
 * broadcasts the push service would through push(), which drains the main looper. It then takes
 * the screen the app started with next() and, where the screen's content matters, builds it with
 * open(). update() sets the store's version fields, runs the welcome screen and resets those
 * fields in finally. All helpers share one Application, so sent broadcasts and started activities
 * build up across calls within a test.
 */
package com.evrovik.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.LoginActivity;
import com.evrovik.activity.MainActivity;
import com.evrovik.activity.MedicationMonitorActivity;
import com.evrovik.activity.MyAskAnswerDetailActivity;
import com.evrovik.activity.MyDoctorDetialActivity;
import com.evrovik.activity.MyMsgDetailActivity;
import com.evrovik.activity.RecordDiseaseActivity;
import com.evrovik.activity.WelcomeActivity;
import com.evrovik.activity.YiMiaoRemindActivity;
import com.evrovik.dao.MyDoctor;
import com.evrovik.share.WXEntryActivity;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import server.Upload;

public class PushJobsTest extends JobTest {

	/**
	 * The one application every screen here runs in; its shadow records the started activities and
	 * broadcasts that next() and the arrival test read back.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Logging in makes the user the push alias; opening a doctor's reply notice shows it and marks it read. */
	@Test
	public void openedReplyNoticeShowsTheReply() throws Exception {
		// The store keeps the MD5 of the password, so typing "secret1" at login must match it; the
		// returned userId is what the push alias must equal once login is done.
		String id = (String) backend.store.addUser("13800005901", "Ann", Util.md5("secret1")).get("userId");
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		((TextView) login.findViewById(R.id.login_name_et)).setText("13800005901");
		((TextView) login.findViewById(R.id.login_pwd_et)).setText("secret1");
		login.findViewById(R.id.login_btn).performClick();
		// MainActivity being the next started screen proves login succeeded, and the alias check
		// depends on it having finished.
		next(MainActivity.class);
		assertEquals(id, app.getSharedPreferences("jpush_stand_in", 0).getString("alias", null));
		// The returned map is the store's own record, so seeing isread change on it proves the app
		// marked this exact message read.
		Map<String, Object> m = backend.store.sendMessage(id, "Reply", "Use the inhaler twice a day");
		m.put("sender", "Dr Li");
		// The notice carries the stored message's cmsid as messageId, which ties the opened
		// screen's text and the read flag to this message.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{'notitype':'4','messageId':" + m.get("cmsid") + ",'sender':'Dr Li'}", null);
		Activity detail = open(next(MyMsgDetailActivity.class));
		// Both the text and the read flag arrive asynchronously, so each is waited for; isread
		// goes through String.valueOf so that either a number or a string matches.
		await(() -> "Use the inhaler twice a day".equals(text(detail.getWindow().getDecorView(), R.id.tv_mymsg_text)));
		await(() -> "1".equals(String.valueOf(m.get("isread"))));
	}

	/** Notice routing: each notitype opens its own screen with what that screen reads. */
	@Test
	public void openedNoticeRoutesByType() throws Exception {
		// The linked doctor's map, with notitype set to 3, becomes the type-3 payload, so the
		// doctor screen gets a full record whose name can be checked.
		Map<String, Object> d = backend.store.linkDoctor((String) signIn("13800005902").get("userId"),
				backend.store.addDoctor("Li Ming", "主任医师", "Respiratory", "City Hospital"));
		d.put("notitype", "3");
		// Each row pairs a payload, written with single quotes that push() turns into double, with
		// the screen it must open; type 4 is covered by the reply test.
		Object[][] cases = { { "{'notitype':'1','year':'2016','notiid':7}", MyAskAnswerDetailActivity.class },
				{ "{'notitype':'2'}", YiMiaoRemindActivity.class }, { JSON.toJSONString(d), MyDoctorDetialActivity.class },
				{ "{'notitype':'5'}", RecordDiseaseActivity.class }, { "{'notitype':'6'}", MedicationMonitorActivity.class } };
		for (Object[] c : cases) {
			push(JPushInterface.ACTION_NOTIFICATION_OPENED, (String) c[0], null);
			Intent i = next((Class<?>) c[1]);
			// The receiver starts screens from a broadcast, outside any activity, so every routed
			// intent must carry FLAG_ACTIVITY_NEW_TASK.
			assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			open(i);
			// Type 1 must pass year and notiid on as int and long extras: the payload's 2016 and 7
			// give "2016:7", while a missing extra would show -1 on its side.
			if (c[1] == MyAskAnswerDetailActivity.class)
				assertEquals(2016 + ":" + 7, i.getIntExtra("year", -1) + ":" + i.getLongExtra("notiid", -1));
			if (c[1] == MyDoctorDetialActivity.class)
				assertEquals("Li Ming", ((MyDoctor) i.getSerializableExtra("item")).getDoctorname());
		}
	}

	/** Notice arrivals: a reply asks for a refresh, a vaccine reminder in the foreground is a toast, others a notice broadcast. */
	@Test
	public void arrivingNoticeBroadcastsOrToasts() {
		// A type-1 notice and one with no type each make the receiver send one broadcast of its
		// own, and the expected order follows the order they were sent.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{'notitype':'1'}", "New reply");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{}", "News");
		List<String> actions = new ArrayList<>();
		// Actions starting with cn.jpush are the ones push() itself sent, so dropping them leaves
		// only what the receiver emitted.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (!i.getAction().startsWith("cn.jpush"))
				actions.add(i.getAction());
		assertEquals(List.of("com.evrovik.receivereply", "com.evrovik.receivenotification"), actions);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{'notitype':'2'}", "Flu shot due");
		// The looper is moved on 300 ms so any delayed posting of the reminder toast has run
		// before the toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The toast has a custom view: child 0 holds the fixed vaccine_remind title, child 1 the
		// notice's alert text.
		ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
		assertEquals(app.getString(R.string.vaccine_remind), ((TextView) toast.getChildAt(0)).getText().toString());
		assertEquals("Flu shot due", ((TextView) toast.getChildAt(1)).getText().toString());
	}

	/** The share callback: WeChat's entry name resolves to the share callback screen, which opens and closes. */
	@Test
	public void weChatCallbackResolvesAndOpens() {
		// The intent names the wxapi class by string; it resolves only through an alias whose
		// targetActivity is the share package's WXEntryActivity.
		Intent i = new Intent().setClassName(app, "com.evrovik.wxapi.WXEntryActivity");
		ResolveInfo r = app.getPackageManager().resolveActivity(i, 0);
		assertEquals(WXEntryActivity.class.getName(), r.activityInfo.targetActivity);
		// The callback screen finishes itself during setup, so isFinishing is already true.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, i).setup().get().isFinishing());
	}

	/** Optional update accepted: the new version is downloaded from the server and handed to the installer. */
	@Test
	public void optionalUpdateDownloadsAndOpensInstaller() throws Exception {
		update(false, R.id.ok_btn, true);
	}

	/** Forced update: the only choice downloads and installs. */
	@Test
	public void forcedUpdateDownloadsAndOpensInstaller() throws Exception {
		update(true, R.id.confirm_btn, true);
	}

	/** Update error: a download that fails is reported and the app goes on to login. */
	@Test
	public void failedUpdateDownloadGoesOn() throws Exception {
		update(true, R.id.confirm_btn, false);
	}

	/** Offers version 2.6.0 at a path the server serves (or not), accepts with the button and checks the outcome. */
	private void update(boolean forced, int button, boolean served) throws Exception {
		// Seed 1 gives the same 50,000 bytes on every run, so the downloaded file can be compared
		// byte for byte.
		byte[] apk = new byte[50000];
		new java.util.Random(1).nextBytes(apk);
		// The path holds both flags, e.g. forced=true and served=false give
		// "upload/app/evrovik-truefalse.apk", so every case asks for its own file.
		String path = "upload/app/evrovik-" + forced + served + ".apk";
		if (served)
			backend.store.files.put(path, new Upload("evrovik.apk", "application/vnd.android.package-archive", apk));
		backend.store.updateUrl = "http://app.clinic.example:9010/" + path;
		backend.store.forcedUpdate = forced;
		backend.store.latestVersion = "2.6.0";
		// External storage is reported as mounted before the download runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PUtil.getInstance(app).saveBoolean("isNeedShowWelcomePagers", false);
		try {
			Activity a = Robolectric.setupActivity(WelcomeActivity.class);
			// The dialog appears only after the version answer arrives, so it is waited for before
			// its button is clicked.
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
			// On success the next intent is the implicit installer intent, with no component; on
			// failure the app goes on to LoginActivity.
			Intent i = next(served ? null : LoginActivity.class);
			assertEquals(served ? "下载成功" : "下载失败", ShadowToast.getTextOfLatestToast());
			if (served) {
				assertEquals(Intent.ACTION_VIEW, i.getAction());
				assertEquals("application/vnd.android.package-archive", i.getType());
				assertArrayEquals(apk, Files.readAllBytes(new File(i.getData().getPath()).toPath()));
			}
		} finally {
			// This runs even when an assertion fails, so a failed case never leaves an update on
			// offer for later tests.
			backend.store.latestVersion = null;
			backend.store.forcedUpdate = false; // a later update check of another class offers the plain update
		}
	}

	/** Delivers the broadcast the push service would: the action and the extras JPushReceiver reads (JSON written with ' for \"). */
	private void push(String action, String extra, String alert) {
		// Setting the package limits delivery to this app's receivers, and every broadcast carries
		// the fixed message id "1".
		app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra.replace('\'', '"')).putExtra(JPushInterface.EXTRA_ALERT, alert)
				.putExtra(JPushInterface.EXTRA_MSG_ID, "1").setPackage(app.getPackageName()));
		// Draining the main looper runs the receiver and whatever it posted before the caller
		// checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next started screen; c is its class (null: an implicit intent). */
	private Intent next(Class<?> c) {
		// A one-element array lets the lambda store the intent it found, since a captured local
		// must be effectively final.
		Intent[] i = new Intent[1];
		await(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
		// Comparing class names, with null for an implicit intent, checks both the target and the
		// kind of intent in one assertion.
		assertEquals(c == null ? null : c.getName(), i[0].getComponent() == null ? null : i[0].getComponent().getClassName());
		return i[0];
	}

	/**
	 * The class is loaded from the intent's component name and must be an Activity; the intent is
	 * passed on so the screen sees its extras.
	 */
	private static Activity open(Intent i) throws Exception {
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}
}
