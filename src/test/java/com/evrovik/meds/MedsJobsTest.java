/*
 * Robolectric tests of the medicine screens: the cabinet and drug catalogue, medicine and
 * return-visit reminder forms, the alarms they set, and the vaccine reminder. Local reminders are
 * read through ConsuMedicineService from DBHelper, and server data through backend.store. Screens
 * are entered with the intent the Me tab starts (fromMe), filled through pick and saved with
 * submit. Alarm tests follow the whole chain. A boot broadcast or a save asks for a service,
 * runStartedService builds and starts that service by hand, and each fired alarm is checked
 * against the notification it posts. freshReminders runs before every test so the reminder
 * singletons work against this test's application and database.
 */
package com.evrovik.meds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.ChooseControlMedicineActivity;
import com.evrovik.activity.ConsuMedicineActivity;
import com.evrovik.activity.ConsuMedicineEditActivity;
import com.evrovik.activity.ControlMedicineRemindActivity;
import com.evrovik.activity.ControlMedicineRemindEditActivity;
import com.evrovik.activity.MainActivity;
import com.evrovik.activity.MyAcuteDrugSelectActivity;
import com.evrovik.activity.MyControlDrugSelectActivity;
import com.evrovik.activity.MyUseMedicineActivity;
import com.evrovik.activity.NewControlMedicineDemandActivity;
import com.evrovik.activity.YiMiaoRemindActivity;
import com.evrovik.adapter.ControlMedicineRemindAdapter;
import com.evrovik.dao.ConsultaionSet;
import com.evrovik.dao.DrugClassify;
import com.evrovik.dao.Medicine;
import com.evrovik.dao.UseMedicineSet;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.remind.NotifyManager;
import com.evrovik.remind.RemindFactory;
import com.evrovik.remind.RemindManager;
import com.evrovik.service.RemindAlarmService;
import com.evrovik.service.RemindService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MedsJobsTest extends JobTest {
	/**
	 * The yyyy-MM-dd text that reminder records keep their days in. Expected values are built by
	 * formatting day(n) with it.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	/** The reminder singletons hold the previous test's application. */
	@Before
	public void freshReminders() throws Exception {
		set(RemindManager.class, null, "remindManager", null);
		set(NotifyManager.class, null, "notifyManager", null);
		set(RemindFactory.class, RemindFactory.getInstance(), "consuMedicineService", dao());
	}

	private static void set(Class<?> c, Object o, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	private static ConsuMedicineService dao() {
		return DBHelper.getInstance().getDAOService(ConsuMedicineService.class);
	}

	/** The date days from today. */
	private static Calendar day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	/** Taps the view, then picks in the dialog it opens: a date, a time (hour, minute) or a list row. */
	private static void pick(View root, int id, Object... value) {
		root.findViewById(id).performClick();
		// The latest dialog is taken to be the one the click opened.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// A Calendar month is zero-based, the same as updateDate expects, so it is passed
		// unchanged.
		if (d instanceof DatePickerDialog) {
			Calendar c = (Calendar) value[0];
			((DatePickerDialog) d).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		} else if (d instanceof TimePickerDialog)
			((TimePickerDialog) d).updateTime((Integer) value[0], (Integer) value[1]);
		else {
			// For a list dialog the row click alone is the choice. No positive button is pressed
			// and the looper is not idled.
			shadowOf((android.app.AlertDialog) d).clickOnItem((Integer) value[0]);
			return;
		}
		((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The service the app asked to start last. */
	private static Intent lastService() {
		// Throws if the app has started no service.
		List<Intent> l = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		return l.get(l.size() - 1);
	}

	/** Starts the service the app asked for last, as the system does. */
	private static void runStartedService() {
		Intent i = lastService();
		// The intent is resolved through the package manager, so an intent without an explicit
		// component still yields a class name. Only RemindAlarmService is told apart; any other
		// service is started as RemindService.
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveService(i, 0).serviceInfo.name;
		if (name.equals(RemindAlarmService.class.getName()))
			Robolectric.buildService(RemindAlarmService.class, i).create().startCommand(0, 1);
		else
			Robolectric.buildService(RemindService.class, i).create().startCommand(0, 1);
	}

	/** Saves the open reminder form; after the app's pause the form closes. */
	private static void submit(Activity form) {
		form.findViewById(R.id.submit_btn).performClick();
		// Waits for the save toast, then advances the main looper by 1.3 s, since the form only
		// finishes after a delay.
		await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertTrue(form.isFinishing());
	}

	/** The intent the Me tab starts for the row. */
	private static Intent fromMe(int row) {
		// A fresh MainActivity for each call, so the tab state from earlier calls does not affect
		// which row is shown.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tab_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(row).performClick();
		return started(a);
	}

	/** Taps the drug of the catalogue screen by name; false if it is not listed. */
	private static boolean tapDrug(Activity a, String name) {
		ExpandableListView ev = a.findViewById(R.id.doctor_list_ev);
		ExpandableListAdapter ad = ev.getExpandableListAdapter();
		// Walks every group and child. Each child is cast to DrugClassify.Drug, so the adapter is
		// expected to hold only drugs.
		for (int g = 0; g < ad.getGroupCount(); g++)
			for (int c = 0; c < ad.getChildrenCount(g); c++)
				if (name.equals(((DrugClassify.Drug) ad.getChild(g, c)).getMedicinename())) {
					// ExpandableListView takes a flat position, so the child's packed position is
					// converted first. Returns at the first match.
					ev.performItemClick(null, ev.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					return true;
				}
		return false;
	}

	/**
	 * Used as the sign the catalogue has loaded: any group at all.
	 */
	private static int groups(Activity a) {
		return ((ExpandableListView) a.findViewById(R.id.doctor_list_ev)).getExpandableListAdapter().getGroupCount();
	}

	/** The user adds a control drug from the catalogue; the list shows it; the acute tab picks from acute drugs only. */
	@Test
	public void myMedicines() {
		String uid = (String) signIn("13800004501").get("userId");
		// A type 1 drug ends up under "medicine1" and only in the control picker. A type 0 drug
		// ends up under "medicine0" and only in the acute picker, as the assertions below require.
		backend.store.addDrug(1, "ICS", "Budesonide45");
		backend.store.addDrug(0, "SABA", "Salbutamol45");
		MyUseMedicineActivity a = Robolectric.buildActivity(MyUseMedicineActivity.class, fromMe(R.id.mymedicine_rl)).setup().get();
		View none = a.findViewById(R.id.no_use_medicine_rl);
		// The empty-cabinet view must show before anything is added.
		await(() -> none.getVisibility() == View.VISIBLE);
		a.findViewById(R.id.right_btn_tv).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		MyControlDrugSelectActivity s = Robolectric.buildActivity(MyControlDrugSelectActivity.class, pick.intent).setup().get();
		await(() -> groups(s) > 0);
		// The acute drug is absent from the control catalogue, so tapDrug finds nothing.
		assertFalse(tapDrug(s, "Salbutamol45"));
		assertTrue(tapDrug(s, "Budesonide45"));
		s.findViewById(R.id.right_btn_tv).performClick();
		await(s::isFinishing);
		// The choice is on the server once the picker finishes, before any result reaches the list
		// screen.
		assertEquals("Budesonide45", backend.store.list(uid, "medicine1").get(0).get("medicinename"));

		// The result is handed back as cancelled. The list still has to show the drug afterwards,
		// so its content cannot come from the picker's result.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		ListView lv = a.findViewById(R.id.lv_usemedicine);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("Budesonide45", ((Medicine) lv.getAdapter().getItem(0)).getMedicinename());
		assertEquals(View.GONE, none.getVisibility());

		a.findViewById(R.id.top_tab2).performClick();
		// The acute tab is still empty, which the screen reports with this toast.
		await(() -> "您还没有添加任何数据，请点击右上角添加吧".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.right_btn_tv).performClick();
		Intent acute = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MyAcuteDrugSelectActivity.class.getName(), acute.getComponent().getClassName());
		MyAcuteDrugSelectActivity t = Robolectric.buildActivity(MyAcuteDrugSelectActivity.class, acute).setup().get();
		await(() -> groups(t) > 0);
		assertFalse(tapDrug(t, "Budesonide45"));
		assertTrue(tapDrug(t, "Salbutamol45"));
		// Withdrawn from the catalogue before saving: the server refuses, and the screen says so and stays.
		backend.store.shared("drug").removeIf(d -> "Salbutamol45".equals(d.get("medicinename")));
		t.findViewById(R.id.right_btn_tv).performClick();
		// Wait for the failure toast before checking that the picker stayed open and nothing was
		// stored.
		await(() -> "提交失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(t.isFinishing());
		assertTrue(backend.store.list(uid, "medicine0").isEmpty());
	}

	/** A twice-daily reminder for a cabinet medicine is saved locally, listed, and deleted by a long press. */
	@Test
	public void medicineReminders() {
		String uid = (String) signIn("13800004601").get("userId");
		backend.store.addDrug(1, "ICS", "Seretide46");
		ControlMedicineRemindActivity a = Robolectric.buildActivity(ControlMedicineRemindActivity.class, fromMe(R.id.mymedicine_remind_rl)).setup().get();
		a.findViewById(R.id.add_btn).performClick();
		// started(a) is the intent the add button asked for. The edit screen is built from it by
		// hand.
		ControlMedicineRemindEditActivity e = Robolectric.buildActivity(ControlMedicineRemindEditActivity.class, started(a)).setup().get();
		View form = e.getWindow().getDecorView();
		form.findViewById(R.id.medicine_name_rl).performClick();
		// Tapping the medicine row starts the cabinet chooser, which is likewise built from the
		// started intent.
		ChooseControlMedicineActivity c = Robolectric.buildActivity(ChooseControlMedicineActivity.class, started(e)).setup().get();
		// The list lives inside a pull-to-refresh widget, so its inner ListView is taken.
		ListView cabinet = ((com.elveria.widget.pulltorefresh.PullToRefreshListView) c.findViewById(R.id.lv_usemedicine)).getRefreshableView();
		await(() -> cabinet.getAdapter().getCount() > 1);
		// Rows are matched by type and name, so any non-Medicine row is skipped. Every matching
		// row is clicked.
		for (int i = 0; i < cabinet.getAdapter().getCount(); i++)
			if (cabinet.getAdapter().getItem(i) instanceof Medicine && "Seretide46".equals(((Medicine) cabinet.getAdapter().getItem(i)).getMedicinename()))
				cabinet.performItemClick(null, i, 0);
		c.findViewById(R.id.save_btn).performClick();
		assertTrue(c.isFinishing());
		// Saving the chooser fills the form's medicine name without a result round trip.
		assertEquals("Seretide46", text(form, R.id.medicine_name_tv));
		// Row 1 of the frequency list means two doses. The second time row shows, the third stays
		// hidden, and the frequency is saved as 2.
		pick(form, R.id.frequency_tv, 1);
		assertEquals(View.VISIBLE, form.findViewById(R.id.rl2).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.rl3).getVisibility());
		// The two dose times, 08:00 and 20:30, are entered in the rows the frequency made visible.
		pick(form, R.id.frequency_tv_1, 8, 0);
		pick(form, R.id.frequency_tv_2, 20, 30);
		// The reminder runs from today to seven days on. Its end day appears in the saved record.
		pick(form, R.id.start_time_rl, day(0));
		pick(form, R.id.end_time_rl, day(7));
		submit(e);
		// Saving asks for RemindAlarmService, so alarms are set straight away.
		assertEquals(RemindAlarmService.class.getName(), lastService().getComponent().getClassName());
		UseMedicineSet set = dao().getUseMedicineSets(uid).get(0);
		// Fields are joined with spaces so one assertion covers them all, e.g. "Seretide46 2 08:00
		// 20:30" followed by the end day.
		assertEquals("Seretide46 2 08:00 20:30 " + DAY.format(day(7).getTime()),
				set.getMedicineName() + " " + set.getFrequency() + " " + set.getFirstUse() + " " + set.getTwoUse() + " " + set.getEndRemindTime());

		ListView lv = a.findViewById(R.id.setting_lv);
		await(() -> lv.getAdapter().getCount() == 1);
		// Lays out the rows, so getChildAt returns a real view to read and long-press.
		shadowOf(lv).populateItems();
		assertEquals("Seretide46", text(lv.getChildAt(0), R.id.medicine_tv));
		// The listener is called directly with row 0. The confirmation dialog's positive button
		// then deletes.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> lv.getAdapter().getCount() == 0);
		assertTrue(dao().getUseMedicineSets(uid).isEmpty());
	}

	/** A return visit reminded 3 days ahead every 2 days at 09:30 is saved locally, listed and deleted. */
	@Test
	public void returnVisitReminders() {
		String uid = (String) signIn("13800004701").get("userId");
		ConsuMedicineActivity a = Robolectric.buildActivity(ConsuMedicineActivity.class, fromMe(R.id.return_visit_remind_rl)).setup().get();
		a.findViewById(R.id.add_btn).performClick();
		ConsuMedicineEditActivity e = Robolectric.buildActivity(ConsuMedicineEditActivity.class, started(a)).setup().get();
		View form = e.getWindow().getDecorView();
		pick(form, R.id.consu_date_tv, day(10));
		// Row 2 of the lead list reads "提前3天" and is saved as 3. Row 1 of the interval list reads
		// "2天" and is saved as 2.
		pick(form, R.id.start_time_tv, 2);
		pick(form, R.id.repeatInterval_tv, 1);
		pick(form, R.id.remind_time_tv, 9, 30);
		assertEquals("提前3天 2天", text(form, R.id.start_time_tv) + " " + text(form, R.id.repeatInterval_tv));
		submit(e);
		assertEquals(RemindAlarmService.class.getName(), lastService().getComponent().getClassName());
		ConsultaionSet set = dao().getConsultaionSets(uid).get(0);
		String visit = DAY.format(day(10).getTime());
		// Visit day, lead days, interval and time, joined with spaces.
		assertEquals(visit + " 3 2 09:30", set.getVisitDateTime() + " " + set.getStartRemindTime() + " " + set.getInterval() + " " + set.getRemindTime());
		ListView lv = a.findViewById(R.id.setting_lv);
		await(() -> lv.getAdapter().getCount() == 1);
		shadowOf(lv).populateItems();
		// The list row names the visit day in its text.
		assertEquals("请于" + visit + "进行复诊", text(lv.getChildAt(0), R.id.consultaion_name_tv));
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> lv.getAdapter().getCount() == 0);
		assertTrue(dao().getConsultaionSets(uid).isEmpty());
	}

	/** After a reboot the saved reminders are set as alarms; each alarm ends in its notification. */
	@Test
	public void remindersFire() {
		String uid = (String) signIn("13800005701").get("userId");
		// Written straight to the local database, skipping the form: twice daily at 08:00 and
		// 20:00, from today to seven days on.
		dao().insertOrReplace(new UseMedicineSet(null, "Seretide57", DAY.format(day(0).getTime()), DAY.format(day(7).getTime()), 2, "08:00", "20:00", null, null, null, uid));
		// A visit ten days on, with lead 3, interval "1" and time 09:30, in the order these fields
		// are read back in returnVisitReminders.
		dao().insertOrReplace(new ConsultaionSet(null, DAY.format(day(10).getTime()), 3, "1", "09:30", uid));
		Context app = RuntimeEnvironment.getApplication();
		// The boot broadcast runs once the looper idles. The service it asks for is then started
		// by hand.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		runStartedService();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// One alarm per saved reminder.
		await(() -> alarms.getScheduledAlarms().size() == 2);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		long dose = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// The visit alarm repeats, with an interval above 0. The dose alarm is one-shot, with
			// an interval of 0, which is how the two are told apart.
			boolean visit = alarm.getIntervalMs() > 0;
			// Keeps the dose alarm's trigger time for the check after the loop.
			dose = visit ? dose : alarm.getTriggerAtMs();
			alarms.fireAlarm(alarm);
			shadowOf(Looper.getMainLooper()).idle();
			// Firing sends the alarm's intent. The service it asks for then has to be started by
			// hand, like the boot one.
			runStartedService();
			String title = visit ? "复诊提醒" : "服药提醒";
			// The count must be exactly 1 after each fire, so the second alarm's notification has
			// to stand in place of the first rather than add to it.
			await(() -> shadowOf(nm).getAllNotifications().size() == 1
					&& title.equals(shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
			assertTrue(shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)
					.contains(visit ? DAY.format(day(10).getTime()) : "Seretide57"));
		}
		long first = dose; // the next dose is set 12 hours after the fired one
		// For example, the dose fired at 08:00 must leave a one-shot alarm at first + 12 × 3 600
		// 000 ms, the 20:00 dose.
		assertTrue(alarms.getScheduledAlarms().stream().anyMatch(al -> al.getIntervalMs() == 0 && al.getTriggerAtMs() == first + 12 * 3600000L));
	}

	/** A pneumonia reminder is saved once the flu one, whose push is on, is completed or its push is off; the screen shows it back. */
	@Test
	public void vaccineReminders() throws Exception {
		String uid = (String) signIn("13800004801").get("userId");
		// The same intent is reused below to reopen the screen and read back what was saved.
		Intent open = fromMe(R.id.yimiao_remind_rl);
		View v = Robolectric.buildActivity(YiMiaoRemindActivity.class, open).setup().get().getWindow().getDecorView();
		// Over a year back, so the last shot's year Y is before this one, and moved to 1 January
		// of Y.
		Calendar last = day(-400);
		last.set(Calendar.DAY_OF_YEAR, 1); // the next shot is on 1 January five years on
		pick(v, R.id.last_pneumonia_time, last);
		String start = text(v, R.id.start_pneumonia_date);
		assertTrue(DAY.parse(start).after(day(0).getTime()));
		pick(v, R.id.start_pneumonia_data_rl, 6); // 提前7天
		// Seven days before 1 January of Y + 5 is 25 December of Y + 4, hence the year + 4 and
		// "-12-25".
		assertEquals(last.get(Calendar.YEAR) + 4 + "-12-25", text(v, R.id.start_pneumonia_date));
		pick(v, R.id.start_pneumonia_time, 9, 0);
		// These clicks turn the pneumonia push on and the flu push on. With the flu push on and no
		// flu data, saving is refused.
		v.findViewById(R.id.pneumonia_msg_push_tip).performClick();
		v.findViewById(R.id.flugrippe_msg_push_tip).performClick();
		v.findViewById(R.id.right_btn_tv).performClick();
		assertEquals("请完善流感疫苗信息", ShadowToast.getTextOfLatestToast());
		// Turning the flu push off again lets the save go through.
		v.findViewById(R.id.flugrippe_msg_push_tip).performClick();
		v.findViewById(R.id.right_btn_tv).performClick();
		await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> saved = backend.store.list(uid, "vaccine");
		assertEquals(1, saved.size());
		// Type, reminder flag, the shot's day at midnight, and the start day with 09:00:00, joined
		// by spaces.
		assertEquals("1 1 " + DAY.format(last.getTime()) + " 00:00:00 " + start + " 09:00:00", saved.get(0).get("vaccinetype") + " "
				+ saved.get(0).get("acceptreminder") + " " + saved.get(0).get("vaccinate") + " " + saved.get(0).get("remindhour"));

		// A second screen on the same intent must load the saved reminder from the server.
		View w = Robolectric.buildActivity(YiMiaoRemindActivity.class, open).setup().get().getWindow().getDecorView();
		await(() -> "09:00".equals(text(w, R.id.start_pneumonia_time)));
		assertEquals(DAY.format(last.getTime()) + " " + start, text(w, R.id.last_pneumonia_time) + " " + text(w, R.id.start_pneumonia_date));
		assertTrue(((CheckBox) w.findViewById(R.id.pneumonia_msg_push_tip)).isChecked());
		// The flu push is shown off, as it was when saved.
		assertFalse(((CheckBox) w.findViewById(R.id.flugrippe_msg_push_tip)).isChecked());
	}

	/** The reminder forms refuse a missing medicine or visit date, past dates, a start after the end and an empty dose time. */
	@Test
	public void reminderFormsRefuseBadInput() {
		signIn("13800004602");
		// An empty new form is built with no intent. The medicine name is checked first.
		View m = Robolectric.buildActivity(ControlMedicineRemindEditActivity.class).setup().get().getWindow().getDecorView();
		m.findViewById(R.id.submit_btn).performClick();
		assertEquals("请填写药名", ShadowToast.getTextOfLatestToast());
		// Edits an existing reminder passed as the "adapterConsuMedicine" extra. It starts two
		// days ago and has an empty end and one dose at 08:00.
		ControlMedicineRemindAdapter.AdapterConsuMedicine row = new ControlMedicineRemindAdapter.AdapterConsuMedicine();
		row.useMedicineSet = new UseMedicineSet(7L, "Seretide", DAY.format(day(-2).getTime()), "", 1, "08:00", null, null, null, null, "u");
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), ControlMedicineRemindEditActivity.class).putExtra("adapterConsuMedicine", row);
		m = Robolectric.buildActivity(ControlMedicineRemindEditActivity.class, edit).setup().get().getWindow().getDecorView();
		assertEquals("Seretide 08:00", text(m, R.id.medicine_name_tv) + " " + text(m, R.id.frequency_tv_1));
		m.findViewById(R.id.submit_btn).performClick();
		// The past start date is refused before any other check on this form.
		assertEquals("开始日期不能小于当前日期", ShadowToast.getTextOfLatestToast());
		pick(m, R.id.start_time_rl, day(3));
		// A start three days on and an end one day on, so the start is after the end.
		pick(m, R.id.end_time_rl, day(1));
		m.findViewById(R.id.submit_btn).performClick();
		assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
		pick(m, R.id.end_time_rl, day(3));
		// Row 2 of the frequency list adds dose rows that stay empty, so the missing time is
		// reported.
		pick(m, R.id.frequency_tv, 2);
		m.findViewById(R.id.submit_btn).performClick();
		assertEquals("请填写服药时间", ShadowToast.getTextOfLatestToast());

		View c = Robolectric.buildActivity(ConsuMedicineEditActivity.class).setup().get().getWindow().getDecorView();
		c.findViewById(R.id.submit_btn).performClick();
		assertEquals("复诊日期不能为空", ShadowToast.getTextOfLatestToast());
		// Picking a date fills the field, which moves the refusal from the empty date to the past
		// date.
		pick(c, R.id.consu_date_tv, day(-1));
		c.findViewById(R.id.submit_btn).performClick();
		assertEquals("复诊日期不能小于当前日期", ShadowToast.getTextOfLatestToast());
	}

	/** Reminders past their end date or visit date set no alarm after a reboot. */
	@Test
	public void endedRemindersSetNoAlarm() {
		String uid = (String) signIn("13800005702").get("userId");
		// Ended yesterday, so no dose alarm should follow.
		dao().insertOrReplace(new UseMedicineSet(null, "Old", DAY.format(day(-9).getTime()), DAY.format(day(-1).getTime()), 1, "08:00", null, null, null, null, uid));
		// One visit yesterday and one five days on. Only the later one should get an alarm.
		dao().insertOrReplace(new ConsultaionSet(null, DAY.format(day(-1).getTime()), 1, "1", "09:30", uid));
		dao().insertOrReplace(new ConsultaionSet(null, DAY.format(day(5).getTime()), 1, "1", "09:30", uid));
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		runStartedService();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// After the first alarm appears, the looper runs one more second, so a late second alarm
		// would be counted.
		await(() -> !alarms.getScheduledAlarms().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, alarms.getScheduledAlarms().size());
		// The single alarm repeats, so it belongs to the future visit.
		assertTrue(alarms.getScheduledAlarms().get(0).getIntervalMs() > 0);
	}

	/** A new-drug demand needs a name and a description, and is kept by the server. */
	@Test
	public void newDrugDemand() {
		signIn("13800004502");
		NewControlMedicineDemandActivity a = Robolectric.setupActivity(NewControlMedicineDemandActivity.class);
		// With both fields empty, the name is asked for first.
		a.findViewById(R.id.confirm_bt).performClick();
		assertEquals("请输入药物名称", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.new_medicine_name_et)).setText("Tiotropium45");
		a.findViewById(R.id.confirm_bt).performClick();
		assertEquals("请输入药物描述", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_medicine_note_et)).setText("long-acting");
		a.findViewById(R.id.confirm_bt).performClick();
		await(() -> "申报成功".equals(ShadowToast.getTextOfLatestToast()));
		// The demand is kept in the server's shared "medicineDemand" list with its name and
		// description.
		assertTrue(backend.store.shared("medicineDemand").stream().anyMatch(d -> "Tiotropium45".equals(d.get("medicinename")) && "long-acting".equals(d.get("medicinedesc"))));
	}
}
