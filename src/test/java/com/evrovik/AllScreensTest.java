/*
 * Opens every activity the package manager lists, one by one, for a user signed in against the
 * backend replacement, and gathers each failure into one message instead of stopping at the first.
 * extras() gives flat key/value arrays, keyed by an activity's simple name, that the loop turns
 * into Intent extras; a screen with no entry gets an empty Intent. Each screen is set up, given a
 * short run of the main looper for its requests to answer, checked for a content view if it is a
 * BaseActivity, then taken down.
 */
package com.evrovik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.evrovik.activity.BaseActivity;
import com.evrovik.activity.fragment.CircleAskAnswerFragment;
import com.evrovik.blueTooth.GattAppService;
import com.evrovik.dao.AskAnswer;
import com.evrovik.dao.MainArticle;
import com.evrovik.dao.MyAskAnswer;
import com.evrovik.dao.MyDoctor;
import com.evrovik.dao.MyMessage;
import com.evrovik.dao.MyProject;
import com.evrovik.dao.MyTask;
import com.evrovik.dao.TaskVideo;
import com.evrovik.dao.service.RightMedicine;
import com.evrovik.dao.service.SeeDoctorRecord;
import com.evrovik.mode.DoctorForumItem;
import com.evrovik.mode.MonitorEquipmentData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import server.ForumApi;
import server.Store;

/** Every activity the manifest declares opens for a signed-in user, with its layout: one run lists every failure. */
public class AllScreensTest extends JobTest {

	/** The extras every caller passes, for the screens that can't open without them. */
	private static Map<String, Object[]> extras() {
		// The forum is added to the backend store so the room screens get a roomid and id the
		// backend knows.
		Map<String, Object> forum = ForumApi.addForum(backend.store, Store.map("roomname", "room"));
		SeeDoctorRecord visit = new SeeDoctorRecord(1);
		visit.setInducedcause("");
		visit.setFev1(0);
		visit.setFvc(0);
		AskAnswer ask = new AskAnswer();
		ask.setSex("男");
		ask.setYear("2024");
		CircleAskAnswerFragment.askAnswer = ask; // the question lists hand the detail its question here too
		MyMessage msg = new MyMessage();
		msg.setCmsid(1L);
		// Each array holds alternating key and value, read two at a time by the loop, so its
		// length must be even; the value's runtime type picks the putExtra overload, so "0" and 0
		// reach a screen as different extra types.
		Map<String, Object[]> m = new HashMap<>();
		m.put("ChooseControlMedicineActivity", new Object[] { "isAdd", true });
		m.put("CircleAskAnswerDetailActivity", new Object[] { "askAnswer", ask, "position", 0 });
		m.put("CropImageActivity", new Object[] { "path", new File("src/main/res/drawable/ic_launcher.png").getAbsolutePath() });
		m.put("CirclePublishPhotoActivity", new Object[] { "position", "0", "paths", new ArrayList<>(Arrays.asList("/sdcard/a.jpg")) });
		m.put("CompileCopdDiseaseActivity", new Object[] { "TYPE", 4 });
		m.put("CompileSeeDoctorRecordActivity", new Object[] { "SeeDoctorRecord", visit });
		m.put("ConnectActivity", new Object[] { "roomId", forum.get("roomid"), "forumID", forum.get("id"), "roomName", "room" });
		m.put("DoctorFuromDetailActivity", new Object[] { "doctorForum", new DoctorForumItem() });
		m.put("EditEmailActivity", new Object[] { "email", "" });
		m.put("EditHeightActivity", new Object[] { "height", "" });
		m.put("EditNicknameActivity", new Object[] { "nickname", "" });
		m.put("EditRealnameActivity", new Object[] { "realname", "" });
		m.put("EditWeightActivity", new Object[] { "weight", "" });
		m.put("KnowAskAnserDetailActivity", new Object[] { "KnowAskAnswer", new RightMedicine(1), "from", "KnowAskAnswer" });
		m.put("MainArticleDetailActivity", new Object[] { "article", new MainArticle(1), "from", "article", "position", 0 });
		// String.valueOf makes this roomId a String extra, whatever type the store holds it as.
		m.put("MemberMangerActivity", new Object[] { "roomId", String.valueOf(forum.get("roomid")), "roomName", "room" });
		m.put("MyAskAnswerDetailActivity", new Object[] { "askAnswer", new MyAskAnswer(), "year", 2024, "notiid", 1L });
		m.put("MyDoctorDetialActivity", new Object[] { "item", new MyDoctor(0, "", "d1", "Dr Li", "chief doctor", "", "", "", 0, 0) });
		m.put("MyMsgDetailActivity", new Object[] { "myMessage", msg });
		m.put("MyTaskActivity", new Object[] { "task", new MyTask(), "startDate", "2024-01-01" });
		m.put("PayActivity", new Object[] { "payment", new DoctorForumItem() });
		m.put("ProjectDetailsActivity", new Object[] { "project", new MyProject() });
		m.put("RecordDetectionExamActivity", new Object[] { "fileResid", R.raw.act, "nextQuestionNo", 1 });
		m.put("RightMedicationDetailActivity", new Object[] { "RightMedication", new RightMedicine(1), "from", "RightMedication" });
		m.put("TaskVideoDeatilActivity", new Object[] { "item", new TaskVideo() });
		m.put("WebTestActivity", new Object[] { "task", new MyTask(), "startDate", "2024-01-01" });
		return m;
	}

	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		signIn("13800000019");
		Application app = RuntimeEnvironment.getApplication();
		// the device screens show the device picked on the list before them; binding gives the service's binder
		MonitorEquipmentData device = new MonitorEquipmentData();
		device.setDevicetype("0");
		device.setBindtype("0");
		EvroVikApplication.setMonitorEquipmentData(device);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GattAppService.class),
				Robolectric.setupService(GattAppService.class).onBind(null));
		Map<String, Object[]> extras = extras();
		// One line is appended per failing activity; n counts the screens tried, for the final
		// message.
		StringBuilder failures = new StringBuilder();
		int n = 0;
		// The list comes from the merged manifest, so a newly declared activity is covered without
		// changing this test.
		for (ActivityInfo info : app.getPackageManager().getPackageInfo("com.evrovik", PackageManager.GET_ACTIVITIES).activities) {
			// An alias entry names its target rather than a class of its own; the target is
			// visited under its own entry.
			if (info.targetActivity != null)
				continue; // the alias
			n++;
			Intent in = new Intent();
			// Keyed by the text after the last dot, e.g. com.evrovik.activity.PayActivity gives
			// PayActivity; with no dot, lastIndexOf gives -1 and the whole name is used.
			Object[] x = extras.getOrDefault(info.name.substring(info.name.lastIndexOf('.') + 1), new Object[0]);
			for (int i = 0; i < x.length; i += 2) {
				String k = (String) x[i];
				Object v = x[i + 1];
				// Anything that isn't a String, Integer, Long or Boolean goes through the
				// Serializable cast.
				if (v instanceof String)
					in.putExtra(k, (String) v);
				else if (v instanceof Integer)
					in.putExtra(k, (int) v);
				else if (v instanceof Long)
					in.putExtra(k, (long) v);
				else if (v instanceof Boolean)
					in.putExtra(k, (boolean) v);
				else
					in.putExtra(k, (Serializable) v);
			}
			ActivityController<? extends Activity> c = null;
			try {
				// setup() runs create through resume; a throw there, or in the steps below, is
				// caught and recorded against this activity.
				c = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), in).setup();
				// A fixed 300 ms of looper pumping through await lets the requests the screen sent
				// on opening answer and be handled before the check.
				long end = System.currentTimeMillis() + 300;
				await(() -> System.currentTimeMillis() > end);
				// A BaseActivity whose content frame has no child never set its layout.
				if (c.get() instanceof BaseActivity && ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildCount() == 0)
					failures.append("\n").append(info.name).append(": no content view");
				c.pause().stop().destroy();
			} catch (Throwable t) {
				failures.append("\n").append(info.name).append(":");
				// Up to 20 rounds: each records the throwable with its cause chain, then idles the
				// main looper so work the failed screen already posted runs now; if that throws,
				// it becomes the next round's throwable, and the loop ends when an idle completes
				// cleanly.
				for (int i = 0; t != null && i < 20; i++) { // what it threw, then what its posted work throws
					for (Throwable e = t; e != null; e = e.getCause()) {
						failures.append(" ").append(e);
						// Only the first frame in the app's own code, outside this test, is added,
						// so each entry points at where the app failed.
						for (StackTraceElement s : e.getStackTrace())
							if (s.getClassName().startsWith("com.evrovik") && !s.getClassName().equals(AllScreensTest.class.getName())) {
								failures.append(" at ").append(s);
								break;
							}
					}
					try {
						t = null;
						shadowOf(Looper.getMainLooper()).idle();
					} catch (Throwable e) {
						t = e;
					}
				}
			}
		}
		// The message shows only when a screen failed, with the count and every failure line.
		assertTrue(n + " activities; failures:" + failures, failures.length() == 0);
	}
}
