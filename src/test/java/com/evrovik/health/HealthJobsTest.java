/*
 * Robolectric tests of the health-file screens, which draw a user's asthma and COPD diary records
 * as week and month charts, day logs and a report. Each test first writes records through the
 * backend's form endpoints using post(), then builds the screens and waits for their asynchronous
 * loads. The chart state is read by reflection from named fields of the first child of each chart
 * container, and list rows are rendered straight from the wrapped adapter. Column 6 of a week
 * chart, and column 29 of a month chart, is today. draw() renders the whole window so the charts'
 * drawing code runs on the loaded data.
 */
package com.evrovik.health;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.CopdHealthFileActivity;
import com.evrovik.activity.HealthFileActivity;
import com.evrovik.activity.HealthMonthRecordActivity;
import com.evrovik.activity.HealthWeekRecordActivity;
import com.evrovik.activity.MainActivity;
import com.evrovik.activity.fragment.CopdHealthLogFragment;
import com.evrovik.activity.fragment.CopdHealthMonthFragment;
import com.evrovik.activity.fragment.CopdHealthWeekFragment;
import com.evrovik.activity.fragment.RecordHealthReportFragment;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.recordreport.RecordReportView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;

import server.Call;
import server.Store;

public class HealthJobsTest extends JobTest {

	/** Posts a form to the backend as the user's app does (the diary and attack screens' requests). */
	static void post(String uid, String path, String... kv) throws Exception {
		// The timestamp is fixed at 1, and the same 1 ends the hashed string. The token is the md5
		// of the uid, its last eight characters and that 1, joined by "+". A uid shorter than
		// eight characters throws.
		StringBuilder b = new StringBuilder("userId=" + uid + "&timestamp=1&token=" + Call.md5(uid + "+" + uid.substring(uid.length() - 8) + "+1"));
		// kv holds key and value pairs; only the values are URL-encoded, and an odd count throws
		// at kv[i + 1].
		for (int i = 0; i < kv.length; i += 2)
			b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		// The request goes straight to the local backend's port, with no proxy.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + path).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes(UTF_8));
		// The request fails the test unless the JSON reply contains "code":0. An HTTP error status
		// throws as soon as the body is read.
		assertTrue(new String(c.getInputStream().readAllBytes(), UTF_8).contains("\"code\":0"));
	}

	/** The rows the log list of the activity shows, as its adapter renders them. */
	static View[] rows(Activity a, int id) {
		ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// The header and footer views are left out by using the wrapped adapter, so r[0] is the
		// first record.
		android.widget.ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		View[] r = new View[ad.getCount()];
		for (int i = 0; i < r.length; i++)
			r[i] = ad.getView(i, null, lv);
		return r;
	}

	/** The text of the view with the id, "" while the screen has none. */
	static String txt(Activity a, int id) {
		View v = a.findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	static View chart(Activity a, int id) {
		// The chart is the container's first child, and the tests read its fields by name, so
		// renaming them breaks these tests.
		return ((ViewGroup) a.findViewById(id)).getChildAt(0);
	}

	@Test
	public void homeHealthFileShowsWeekMonthAndLog() throws Exception {
		String uid = (String) signIn("13800001801").get("userId");
		// LocalDate.toString gives the yyyy-MM-dd form that the attack's createdate and the log's
		// dates use.
		String d2 = LocalDate.now().minusDays(2).toString();
		backend.store.list(uid, "prescribed").add(Store.map("prescribedcode", "5", "medicinecode", "9", "medicinename", "布地奈德",
				"drugunitname", "喷", "dosage", "2", "notitime", "08:00"));
		post(uid, "/clientapi/standard/saveadvicedrugrecord.page", "drugadviceid", "5_08:00", "actualtime", "08:00",
				"actualdosage", "2", "medicinename", "布地奈德", "medicinecode", "9"); // a dose ticked in the asthma diary
		post(uid, "/clientapi/jilu/save.page", "morning", "400", "night", "300", "symptomrecord", "喘息;咳嗽");
		post(uid, "/clientapi/attack/info/save.page", "createdate", d2 + " 08:30", "state", "好转",
				"attackInfoSubString", "[{\"medicinecode\":\"7\",\"medicinename\":\"SABA\",\"pressnum\":2}]");
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		m.findViewById(R.id.rl_my_health_file).performClick();
		Activity a = Robolectric.buildActivity(CopdHealthFileActivity.class, started(m)).setup().get();
		View symptoms = chart(a, R.id.ll_health_week_record);
		// Columns count days with 6 as today. The two symptoms posted today set rows 1 and 3 of
		// column 6.
		await(() -> ((boolean[][]) getField(symptoms, "arr"))[1][6]);
		boolean[][] s = getField(symptoms, "arr"), drug = getField(chart(a, R.id.ll_health_week_record_drug), "arr");
		// The attack two days ago puts its relief medicine in row 1, column 4. Today's ticked dose
		// puts row 0, column 6. Neither shows in the other's column.
		assertTrue(s[3][6] && !s[0][6] && drug[1][4] && !drug[1][6] && drug[0][6] && !drug[0][4]);
		View peak = chart(a, R.id.ll_health_week_record_peak);
		assertEquals(400, ((int[]) getField(peak, "morning_data"))[6]);
		assertEquals("600", ((String[]) getField(peak, "Data"))[0]);

		// The middle top-bar button switches to the month view, where each symptom and medicine
		// kind is counted once.
		a.findViewById(R.id.topbar_mid).performClick();
		await(() -> txt(a, R.id.tv_gasp).equals("喘息1次"));
		assertEquals("缓解用药1次 控制用药1次", txt(a, R.id.tv_acutemedicnie) + " " + txt(a, R.id.tv_controlmedicine));

		a.findViewById(R.id.topbar_right).performClick();
		// The log list exists only after the log tab is shown, so the null check comes before
		// rows() is called.
		await(() -> a.findViewById(R.id.log_list_lv) != null && rows(a, R.id.log_list_lv).length == 2);
		View[] r = rows(a, R.id.log_list_lv);
		// Today's diary row comes first, and its semicolon-separated symptoms are shown joined
		// with "、". The attack row follows it.
		assertEquals("症状：喘息、咳嗽", text(r[0], R.id.log_symptom_tv));
		assertEquals("布地奈德 08:00", text(r[0], R.id.log_medicine_tv));
		assertTrue(text(r[1], R.id.log_attack_medicine_tv).startsWith("发作时间：08:30\n使用药物：SABA 2喷"));
		// The log_rb3 filter leaves only the medicine record.
		a.findViewById(R.id.log_rb3).performClick();
		await(() -> rows(a, R.id.log_list_lv).length == 1);
		assertEquals("布地奈德 08:00", text(rows(a, R.id.log_list_lv)[0], R.id.log_medicine_tv));
		a.findViewById(R.id.log_rb5).performClick();
		await(() -> rows(a, R.id.log_list_lv).length == 1 && text(rows(a, R.id.log_list_lv)[0], R.id.log_time_tv).endsWith(d2));
		// The time text has a four-character label before the date, which substring(4) removes.
		assertEquals(d2, text(rows(a, R.id.log_list_lv)[0], R.id.log_time_tv).substring(4));
	}

	/** The header title's drop-down: picks the entry with the id. */
	static void pick(Activity a, int id) {
		((HeaderView) a.findViewById(R.id.headerView)).getHeaderTitleTv().performClick();
		// The drop-down opens as a popup window, so the entry is looked up in the latest popup and
		// not in the activity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void recordHealthFileSwitchesWeekMonthAndDay() throws Exception {
		String uid = (String) signIn("13800001802").get("userId");
		post(uid, "/clientapi/jilu/save.page", "morning", "420", "night", "380", "symptomrecord", "感觉良好");
		Activity w = Robolectric.setupActivity(HealthWeekRecordActivity.class);
		// The week loads on its own, and today's night reading of 380 shows that it has.
		await(() -> ((int[]) getField(chart(w, R.id.ll_health_week_record_peak), "night_data"))[6] == 380);
		pick(w, R.id.tv_month);
		// Picking month finishes the week screen and starts the month screen.
		assertTrue(w.isFinishing());
		Activity m = Robolectric.buildActivity(HealthMonthRecordActivity.class, started(w)).setup().get();
		await(() -> txt(m, R.id.tv_well).equals("感觉良好1次"));
		pick(m, R.id.tv_day);
		Activity d = Robolectric.buildActivity(HealthFileActivity.class, started(m)).setup().get();
		await(() -> rows(d, R.id.log_list_lv).length == 1);
		// The log_rb1 tab lists peak-flow records, each with its morning and night readings.
		d.findViewById(R.id.log_rb1).performClick();
		await(() -> rows(d, R.id.log_list_lv).length == 1 && text(rows(d, R.id.log_list_lv)[0], R.id.log_peak_flow_tv).startsWith("早上"));
		assertEquals("早上峰流速：420L/min\n晚上峰流速：380L/min", text(rows(d, R.id.log_list_lv)[0], R.id.log_peak_flow_tv));
		pick(d, R.id.tv_month);
		assertEquals(HealthWeekRecordActivity.class.getName(), started(d).getComponent().getClassName());
	}

	/** A COPD diary drawn by the COPD week, month and log screens (started directly: no user is COPD). */
	@Test
	public void copdScreensShowTheCopdDiary() throws Exception {
		String uid = (String) signIn("13800001803").get("userId");
		post(uid, "/clientapi/jilu/copddiarysave.page", "symptomrecord", "咳嗽/咳痰", "mood", "平静", "oxygencure", "3/8",
				"exerciseaim", "3000", "exerciseamount", "2500", "inhospital", "0", "heartrate", "80", "bloodoxygen", "95",
				"borgtestresult", "2", "borgtestresultdes", "轻度");
		FragmentActivity a = Robolectric.buildActivity(CopdHealthFileActivity.class).setup().get();
		// The new fragments are shown only after quiet(), as the comment after it explains.
		quiet(); // the first tab's week is in: an answer still on its way would be drawn by the COPD week and month too
		show(a, new CopdHealthWeekFragment());
		await(() -> ((boolean[][]) getField(chart(a, R.id.ll_health_week_record), "arr"))[1][6]);
		// "咳嗽/咳痰" sets row 0 as well as row 1 of today's column.
		assertTrue(((boolean[][]) getField(chart(a, R.id.ll_health_week_record), "arr"))[0][6]);
		// In the COPD week, the peak chart carries the exercise aim of 3000.
		assertEquals(3000, ((int[]) getField(chart(a, R.id.ll_health_week_record_peak), "morning_data"))[6]);
		// oxygencure "3/8" is read as 8 planned hours and 3 actual hours, as the log row below
		// shows. The 8 is what goes in the oxygen chart.
		assertEquals(8, ((int[]) getField(chart(a, R.id.ll_health_week_record_oxygenTherapy), "night_data"))[6]);
		assertEquals("80", ((String[]) getField(chart(a, R.id.ll_health_week_record_heartRate), "mmrcDatas"))[6]);
		draw(a);
		// The question mark opens a help dialog, and close_btn must dismiss it.
		a.findViewById(R.id.iv_question_mark).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		show(a, new CopdHealthMonthFragment());
		await(() -> txt(a, R.id.tv_cough).equals("咳嗽1次"));
		// The month has 30 columns, so index 29 is today's blood oxygen.
		assertEquals("95", ((String[]) getField(chart(a, R.id.ll_health_month_record_blood_oxygen), "mmrcDatas"))[29]);
		draw(a);
		show(a, new CopdHealthLogFragment());
		await(() -> a.findViewById(R.id.copd_log_list_lv) != null && rows(a, R.id.copd_log_list_lv).length == 1);
		assertEquals("计划时间：8小时;\n实际时间：3小时", text(rows(a, R.id.copd_log_list_lv)[0], R.id.log_oxygencure_tv));
		// The more menu's exercise-monitor entry switches the log to heart-rate rows and checks
		// log_rb11.
		a.findViewById(R.id.more_iv).performClick();
		a.findViewById(R.id.more_exercisemonitor).performClick();
		await(() -> rows(a, R.id.copd_log_list_lv).length == 1 && rows(a, R.id.copd_log_list_lv)[0].findViewById(R.id.log_heartrate_tv) != null);
		assertEquals("心率：80次/分", text(rows(a, R.id.copd_log_list_lv)[0], R.id.log_heartrate_tv));
		assertTrue(((RadioButton) a.findViewById(R.id.log_rb11)).isChecked());
	}

	static void show(FragmentActivity a, Fragment f) {
		// Idling after the commit creates the fragment's views, so they can be found by id on
		// return.
		a.getSupportFragmentManager().beginTransaction().replace(R.id.fl_copd_healthfile, f).commit();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void draw(Activity a) {
		View v = a.getWindow().getDecorView();
		// A view not laid out can have size 0, and createBitmap rejects a zero width or height, so
		// each side is at least 1 pixel.
		v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
	}

	/** PEF lines from the user's predicted value, variability from the day's readings; arrows move the windows. */
	@Test
	public void arrowsMoveTheWeekAndMonthWindows() throws Exception {
		String uid = (String) signIn("13800001804").get("userId");
		LocalDate t = LocalDate.now();
		post(uid, "/clientapi/account/updateuser.page", "pefstandard", "455");
		post(uid, "/clientapi/jilu/save.page", "morning", "500", "night", "300");
		post(uid, "/clientapi/attack/info/save.page", "createdate", t.minusDays(8) + " 21:00",
				"attackInfoSubString", "[{\"medicinecode\":\"7\",\"medicinename\":\"SABA\",\"pressnum\":1}]");
		Activity a = Robolectric.buildActivity(CopdHealthFileActivity.class).setup().get();
		View peak = chart(a, R.id.ll_health_week_record_peak), drug = chart(a, R.id.ll_health_week_record_drug);
		await(() -> ((int[]) getField(peak, "morning_data"))[6] == 500);
		// With a predicted value of 455, the 80% line reads 360 for today.
		assertEquals(360, ((int[]) getField(peak, "pef_80"))[6]);
		// 0.5 equals (500 − 300) ÷ 400, the difference of the day's two readings over their mean.
		assertEquals(0.5, ((double[]) getField(peak, "aberrancelevel"))[6], 1e-9);
		draw(a);
		a.findViewById(R.id.left).performClick();
		// Going back one week gives the window from 13 days ago to 7 days ago. The attack 8 days
		// ago falls at index 5, since 13 − 5 = 8.
		await(() -> ((boolean[][]) getField(drug, "arr"))[1][5]);
		// The last day of that window, 7 days ago, has no reading, so its column is 0.
		assertEquals(0, ((int[]) getField(peak, "morning_data"))[6]);
		assertEquals(t.minusDays(13) + "～" + t.minusDays(7), txt(a, R.id.tv_data));
		a.findViewById(R.id.topbar_mid).performClick();
		await(() -> txt(a, R.id.tv_data).equals(t.minusDays(29) + "～" + t));
		draw(a);
		a.findViewById(R.id.right).performClick();
		// The month arrows move by 30 days: from the window ending today to the window from
		// tomorrow to 30 days ahead, and back again.
		await(() -> txt(a, R.id.tv_data).equals(t.plusDays(1) + "～" + t.plusDays(30)));
		a.findViewById(R.id.left).performClick();
		await(() -> txt(a, R.id.tv_data).equals(t.minusDays(29) + "～" + t));
	}

	/** Scrolls the list to its end and drags it up past the footer, as a user loads the next page. */
	static void pullUp(Activity a, int id) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(id);
		ListView l = p.getRefreshableView();
		// Scrolling by half the list's height repeats until the list cannot scroll further, which
		// leaves the footer reachable.
		while (l.canScrollList(1))
			l.scrollListBy(l.getHeight() / 2);
		// MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. The gesture
		// goes down at y=400, moves a short step and then a long one, and lifts at y=100, a drag
		// 300 pixels upward.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 380 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_UP, 100 } })
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
	}

	/** The day log pages by ten; a tab with no records says so. */
	@Test
	public void dayLogPagesAndEmptyTabs() throws Exception {
		String uid = (String) signIn("13800001805").get("userId");
		for (int i = 1; i <= 12; i++)
			post(uid, "/clientapi/attack/info/save.page", "createdate", LocalDate.now().minusDays(i) + " 10:00");
		Activity d = Robolectric.setupActivity(HealthFileActivity.class);
		await(() -> rows(d, R.id.log_list_lv).length == 10);
		pullUp(d, R.id.log_list_lv);
		await(() -> rows(d, R.id.log_list_lv).length == 12);
		// The newest record comes first, so the twelfth row is the oldest, 12 days ago.
		assertEquals(LocalDate.now().minusDays(12).toString(), text(rows(d, R.id.log_list_lv)[11], R.id.log_time_tv).substring(4));
		pullUp(d, R.id.log_list_lv);
		// A third page would be empty, so pulling again only shows loading_no_more.
		await(() -> d.getString(R.string.loading_no_more).equals(ShadowToast.getTextOfLatestToast()));
		d.findViewById(R.id.log_rb1).performClick();
		// This user has no peak-flow records, so the tab shows the empty toast and no rows.
		await(() -> "您还没有添加任何数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(d, R.id.log_list_lv).length);
	}

	/** The health report totals the week's symptoms and plots its PEF. */
	@Test
	public void healthReportTotalsTheWeek() throws Exception {
		String uid = (String) signIn("13800001806").get("userId");
		post(uid, "/clientapi/jilu/save.page", "morning", "400", "night", "350", "symptomrecord", "喘息;咳嗽;夜间憋醒");
		FragmentActivity a = Robolectric.buildActivity(CopdHealthFileActivity.class).setup().get();
		show(a, new RecordHealthReportFragment());
		await(() -> txt(a, R.id.breath_tv).equals("喘息1次"));
		// Each recorded symptom counts once, and activity limitation, which was not recorded,
		// counts 0.
		assertEquals("咳嗽1次 夜间憋醒1次 活动受限0次", txt(a, R.id.cough_tv) + " " + txt(a, R.id.holdup_tv) + " " + txt(a, R.id.active_limit_tv));
		RecordReportView r = (RecordReportView) a.findViewById(R.id.recordReportView);
		// Labels are day-of-month numbers followed by "日", and index 6 is today.
		assertEquals(LocalDate.now().getDayOfMonth() + "日", r.getDays()[6]);
		assertEquals(400, r.getyMoningDatas()[6]);
		draw(a);
	}
}
