/*
 * Robolectric tests of the record screens: the asthma and COPD diaries, attack records, the
 * self-tests, the record tab's tool grid, and screens that only need to open. Each test signs in,
 * seeds backend.store or the local DAO, and builds each activity by hand from the intent the
 * previous screen started. What was saved is then read back from backend.store. forResult drives a
 * screen opened for a result and hands its result back. exam and cat walk multi-page
 * questionnaires one page at a time. lastTest returns the latest saved self-test.
 */
package com.evrovik.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveria.widget.spinnerwheel.WheelVerticalView;
import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.AcuteSharpenActivity;
import com.evrovik.activity.AfterDiastolicFev1Activity;
import com.evrovik.activity.AfterMedicineUsedActivity;
import com.evrovik.activity.BorgActivity;
import com.evrovik.activity.BreatheOutActivity;
import com.evrovik.activity.CatTestActivity;
import com.evrovik.activity.ChooseLevelActivity;
import com.evrovik.activity.CompileCopdDiseaseActivity;
import com.evrovik.activity.CompileMoodActivity;
import com.evrovik.activity.ComprehensiveAssessmentActivity;
import com.evrovik.activity.DailySportMeasureActivity;
import com.evrovik.activity.EditUserInfoActivity;
import com.evrovik.activity.KnowAskAnsewerActivity;
import com.evrovik.activity.MMRCActivity;
import com.evrovik.activity.MainActivity;
import com.evrovik.activity.MoreDescribeActivity;
import com.evrovik.activity.MyAcuteMedicineActivity;
import com.evrovik.activity.PossibleReasonActivity;
import com.evrovik.activity.RecordAttackActivity;
import com.evrovik.activity.RecordDetectionActivity;
import com.evrovik.activity.RecordDetectionExamActivity;
import com.evrovik.activity.RecordDetectionFinishActivity;
import com.evrovik.activity.RecordDiseaseActivity;
import com.evrovik.activity.RecordHealthReportActivity;
import com.evrovik.activity.RecordMoreActivity;
import com.evrovik.activity.RightMedicationActivity;
import com.evrovik.activity.SeeDoctorRecordActivity;
import com.evrovik.activity.SelectCOPDActivity;
import com.evrovik.activity.SexMiniteDetectionActivity;
import com.evrovik.activity.TaskVideoActivity;
import com.evrovik.activity.UseMedicineAfterActivity;
import com.evrovik.adapter.RecordSelfDetectionAdapter;
import com.evrovik.dao.UseMedicineSet;
import com.evrovik.dao.UseMedicineState;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.util.PUtil;
import com.evrovik.widget.HeaderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import server.RecordApi;
import server.Store;

/**
 * Store values come back as Object and are cast to lists and maps, such as an attack's sublist.
 */
@SuppressWarnings("unchecked")
public class RecordJobsTest extends JobTest {

	/** Opens the screen the activity started for a result, lets drive act on it, and hands its result back. */
	static <T extends Activity> void forResult(Activity from, Class<T> c, Consumer<T> drive) {
		// Fails if the started screen is not c. Its result code and intent are read from its
		// shadow only after drive has made it finish.
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(c.getName(), r.intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, r.intent).setup().get();
		drive.accept(a);
		assertTrue(a.isFinishing());
		shadowOf(from).receiveResult(r.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void asthmaDiaryComesBackWhenOpenedAgain() {
		String uid = (String) signIn("13800000901").get("userId");
		// One prescribed dose, so the asthma diary lists exactly one medicine row.
		backend.store.list(uid, "prescribed").add(Store.map("prescribedcode", "5", "medicinecode", "9", "medicinename", "布地奈德",
				"drugunitname", "喷", "dosage", "2", "notitime", "08:00"));
		RecordDiseaseActivity a = Robolectric.buildActivity(RecordDiseaseActivity.class).setup().get();
		// The acute field reads "无" once the day's data has loaded. Only then is the list read and
		// tapped.
		await(() -> "无".equals(text(a.getWindow().getDecorView(), R.id.haveacute_tv)));
		quiet(); // the doses are asked for twice (view made, resumed): a later answer would replace the tapped row
		ListView doses = list(a, R.id.use_medicines_lv);
		assertEquals(1, doses.getAdapter().getCount());
		// getView with a null convertView builds a fresh row, whose button is then clicked.
		doses.getAdapter().getView(0, null, doses).findViewById(R.id.btn_unuse_medicine).performClick();
		// The row is rebuilt on every check, so its label reflects the current data.
		await(() -> "已服药".equals(text(doses.getAdapter().getView(0, null, doses), R.id.btn_unuse_medicine)));
		type(a, R.id.pef_moning_et, "420");
		type(a, R.id.pef_night_et, "400");
		// The two symptoms are saved as one string joined by ";".
		a.findViewById(R.id.chuanxi_cb).performClick();
		a.findViewById(R.id.kesou_cb).performClick();
		a.findViewById(R.id.mode_rl).performClick();
		forResult(a, CompileMoodActivity.class, m -> {
			type(m, R.id.content_et, "有点累");
			m.findViewById(R.id.submit_btn).performClick();
		});
		// The header's right button saves the diary.
		a.getHeaderView().getRightBtnTv().performClick();
		List<Map<String, Object>> diary = backend.store.list(uid, "diary");
		await(() -> !diary.isEmpty());
		assertEquals("喘息;咳嗽", diary.get(0).get("symptomrecord"));

		RecordDiseaseActivity b = Robolectric.buildActivity(RecordDiseaseActivity.class).setup().get();
		// A new screen must fill the fields from the saved diary.
		await(() -> "420".equals(text(b.getWindow().getDecorView(), R.id.pef_moning_et)));
		assertEquals("400", text(b.getWindow().getDecorView(), R.id.pef_night_et));
		assertTrue(((CheckBox) b.findViewById(R.id.kesou_cb)).isChecked() && !((CheckBox) b.findViewById(R.id.feelgood_cb)).isChecked());
		assertEquals("已填写", text(b.getWindow().getDecorView(), R.id.mode_tv));
		ListView bd = list(b, R.id.use_medicines_lv);
		await(() -> bd.getAdapter().getCount() == 1 && "已服药".equals(text(bd.getAdapter().getView(0, null, bd), R.id.btn_unuse_medicine)));
		b.findViewById(R.id.mode_rl).performClick();
		// The saved mood goes back to the editor as the "MODE" extra.
		assertEquals("有点累", shadowOf(b).getNextStartedActivityForResult().intent.getStringExtra("MODE"));
	}

	@Test
	public void copdDiaryComesBackAndEachPageSavesItsOwn() {
		String uid = (String) signIn("13800000902").get("userId");
		List<Map<String, Object>> diary = backend.store.list(uid, "diary"), copd = backend.store.list(uid, "copd");
		ConsuMedicineService dao = DBHelper.getInstance().getDAOService(ConsuMedicineService.class);
		for (String name : new String[] { "噻托溴铵", "沙美特罗" }) { // two medicines due at the same time
			UseMedicineSet set = new UseMedicineSet();
			set.setMedicineName(name);
			dao.insertOrReplace(set);
			UseMedicineState dose = new UseMedicineState();
			// The dose points to its set through set.getId(), which is read after the set's
			// insert.
			dose.setUseMedicineSetId(set.getId());
			dose.setCurrentDate(LocalDate.now().toString());
			dose.setUsetime("08:00");
			dose.setState(0);
			dao.insertOrReplace(dose);
		}
		RecordDiseaseActivity a = Robolectric.buildActivity(RecordDiseaseActivity.class).setup().get();
		// Visiting the second tab creates its fragment. Two fragments must exist before returning
		// to the first.
		a.findViewById(R.id.top_tab2).performClick();
		await(() -> a.getSupportFragmentManager().getFragments().size() == 2);
		a.findViewById(R.id.top_tab1).performClick();
		quiet(); // the day's diaries are in: they fill the fields
		type(a, R.id.pef_moning_et, "300");
		a.getHeaderView().getRightBtnTv().performClick();
		await(() -> !diary.isEmpty());
		// Saving on the asthma page stores only the diary. The COPD record is still absent.
		assertTrue(copd.isEmpty());

		a.findViewById(R.id.top_tab2).performClick();
		// Fragment 1 is the COPD page, whose list holds the two due doses.
		ListView doses = (ListView) a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.use_medicines_lv);
		await(() -> doses.getAdapter().getCount() == 2);
		// Taking the first dose must store a usemed record stamped today at 08:00.
		doses.getAdapter().getView(0, null, doses).findViewById(R.id.fuyao_btn).performClick();
		List<Map<String, Object>> taken = backend.store.list(uid, "usemed");
		await(() -> !taken.isEmpty());
		assertEquals(LocalDate.now() + " 08:00", taken.get(0).get("time"));
		a.findViewById(R.id.heart_rate_rl).performClick();
		forResult(a, SelectCOPDActivity.class, s -> {
			// The entered 72 is saved as the number 72 and shown as "72bmp".
			type(s, R.id.et_selecthospital, "72");
			s.findViewById(R.id.submit_btn).performClick();
		});
		a.findViewById(R.id.breathe_test_rl).performClick();
		// The fourth child of the group is tapped. The Borg result is then saved as "2".
		forResult(a, BorgActivity.class, g -> ((RadioGroup) g.findViewById(R.id.mmrcRadioGroup)).getChildAt(3).performClick());
		a.findViewById(R.id.havesymptom_rl).performClick();
		forResult(a, CompileCopdDiseaseActivity.class, c -> {
			c.findViewById(R.id.cough_rl).performClick();
			c.getHeaderView().getRightBtnTv().performClick();
		});
		a.findViewById(R.id.every_sport_rl).performClick();
		forResult(a, CompileCopdDiseaseActivity.class, c -> {
			// Each row opens a dialog with a number field and a confirm button. Actual steps are
			// set to 3000 and the target to 5000.
			for (int[] row : new int[][] { { R.id.real_stepnumber_rl, 3000 }, { R.id.target_stepnumber_ll, 5000 } }) {
				c.findViewById(row[0]).performClick();
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				((TextView) d.findViewById(R.id.tv_Pwd)).setText(String.valueOf(row[1]));
				d.findViewById(R.id.bt_confirm).performClick();
			}
			c.getHeaderView().getRightBtnTv().performClick();
		});
		a.findViewById(R.id.every_oxygen_rl).performClick();
		// Oxygen is saved with nothing entered, which is stored as "0/15".
		forResult(a, CompileCopdDiseaseActivity.class, c -> c.getHeaderView().getRightBtnTv().performClick());
		a.findViewById(R.id.in_hospital_tv).performClick();
		a.getHeaderView().getRightBtnTv().performClick();
		// Saving on the COPD page stores the record and closes the screen.
		await(() -> !copd.isEmpty() && a.isFinishing());
		Map<String, Object> m = copd.get(0);
		assertEquals(List.of(72, "2", "咳嗽", 1, 3000, 5000, "0/15"), List.of(m.get("heartrate"), m.get("borgtestresult"), m.get("symptomrecord"),
				m.get("inhospital"), m.get("exerciseamount"), m.get("exerciseaim"), m.get("oxygencure")));

		RecordDiseaseActivity b = Robolectric.buildActivity(RecordDiseaseActivity.class).setup().get();
		b.findViewById(R.id.top_tab2).performClick();
		// The reopened COPD page shows the saved heart rate.
		await(() -> "72bmp".equals(text(b.getWindow().getDecorView(), R.id.heart_rate_tv)));
		View v = b.getWindow().getDecorView();
		// Symptom, Borg and exercise labels joined, so one assertion covers all three.
		assertEquals("有已完成3000/5000", text(v, R.id.havesymptom_tv) + text(v, R.id.breathe_test_tv) + text(v, R.id.every_sport_tv));
		assertTrue(((RadioButton) b.findViewById(R.id.in_hospital_tv)).isChecked());
		b.findViewById(R.id.heart_rate_rl).performClick();
		// Edits the heart rate without saving, before leaving for the attacks screen and coming
		// back.
		forResult(b, SelectCOPDActivity.class, s -> {
			type(s, R.id.et_selecthospital, "80");
			s.findViewById(R.id.submit_btn).performClick();
		});
		b.findViewById(R.id.acute_break_rl).performClick();
		forResult(b, RecordAttackActivity.class, Activity::finish); // back from the attacks without one
		quiet();
		assertEquals("80bmp", text(v, R.id.heart_rate_tv)); // the unsaved edit stays
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	@Test
	public void attackIsRecordedListedAndDeleted() {
		String uid = (String) signIn("13800000903").get("userId");
		// One acute medicine in the user's cabinet. The attack form needs its press count before
		// it can submit.
		backend.store.list(uid, "medicine0").add(Store.map("id", 1, "medicinecode", "7", "medicinename", "SABA"));
		// One inducement, so the reason list holds a single row.
		RecordApi.addInducement(backend.store, "花粉", 0);
		RecordAttackActivity a = Robolectric.buildActivity(RecordAttackActivity.class).setup().get();
		a.findViewById(R.id.have_remit_tv).performClick();
		forResult(a, MyAcuteMedicineActivity.class, m -> {
			await(() -> list(m, R.id.lv_usemedicine).getAdapter() != null && list(m, R.id.lv_usemedicine).getAdapter().getCount() == 1);
			list(m, R.id.lv_usemedicine).getAdapter().getView(0, null, null).performClick();
			m.findViewById(R.id.save_btn).performClick();
		});
		a.findViewById(R.id.submit_btn).performClick();
		// The submit is refused until a press count is chosen for the listed medicine.
		assertEquals("请选择SABA的按压次数", ShadowToast.getTextOfLatestToast());
		ListView meds = list(a, R.id.medicine_lv);
		meds.performItemClick(null, 0, 0);
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelVerticalView) wheel.findViewById(R.id.wv_chooseNotify)).setCurrentItem(1);
		((HeaderView) wheel.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		a.findViewById(R.id.rl_incentive).performClick();
		forResult(a, PossibleReasonActivity.class, p -> {
			ListView lv = list(p, R.id.listView);
			await(() -> lv.getAdapter().getCount() == 1);
			lv.performItemClick(null, 0, 0);
			p.findViewById(R.id.image_button).performClick();
		});
		a.findViewById(R.id.rl_use_after).performClick();
		forResult(a, UseMedicineAfterActivity.class, u -> {
			type(u, R.id.et_useafter, "缓解");
			u.findViewById(R.id.submit_btn).performClick();
		});
		// The toast count before submitting, so a new toast can be detected.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.submit_btn).performClick();
		List<Map<String, Object>> attacks = backend.store.list(uid, "attack");
		// the app has the answer (its toast), so the list's reload is due 1.2 s on
		await(() -> !attacks.isEmpty() && ShadowToast.shownToastCount() > toasts);
		Map<String, Object> at = attacks.get(0);
		assertEquals(List.of("花粉", "缓解", 2), List.of(at.get("inducementname"), at.get("state"), ((List<Map<String, Object>>) at.get("sublist")).get(0).get("pressnum")));
		// Two seconds is past the 1.2 s delay, so the list reload has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView today = list(a, R.id.record_attack_lv);
		await(() -> today.getAdapter().getCount() == 1);

		// The listener is called directly with position 0. The positive button confirms the
		// delete.
		today.getOnItemLongClickListener().onItemLongClick(today, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The record must be gone from the server and from the list.
		await(() -> attacks.isEmpty() && today.getAdapter().getCount() == 0);
	}

	/** The first view of the class in the tree. */
	static <T extends View> T find(View v, Class<T> c) {
		// Depth first: the view itself, then children in order. A matching subtree is searched
		// twice, once to test and once to return. Returns null when nothing matches.
		if (c.isInstance(v))
			return c.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), c) != null)
				return find(((ViewGroup) v).getChildAt(i), c);
		return null;
	}

	/** Answers each exam screen with the given answer positions; the result screen the last one opens. */
	public static RecordDetectionFinishActivity exam(Intent i, int... picks) {
		// Each pick answers one exam page, built from the intent the previous page started.
		for (int p : picks) {
			Activity e = Robolectric.buildActivity(RecordDetectionExamActivity.class, i).setup().get();
			ListView lv = find(e.findViewById(R.id.container_fl), ListView.class);
			lv.performItemClick(null, p, 0);
			// The intent the page started carries on to the next page, and after the last pick to
			// the result screen.
			i = started(e);
		}
		return Robolectric.buildActivity(RecordDetectionFinishActivity.class, i).setup().get();
	}

	@Test
	public void adultAndChildActAreEachScoredOnTheirScaleSavedAndShownNextTime() {
		String uid = (String) signIn("13800000904").get("userId");
		Activity m = Robolectric.buildActivity(RecordMoreActivity.class).setup().get();
		m.findViewById(R.id.rl_selfassess).performClick();
		RecordDetectionActivity a = Robolectric.buildActivity(RecordDetectionActivity.class, started(m)).setup().get();
		await(() -> "你还未测试过".equals(text(a.getWindow().getDecorView(), R.id.tv_test_text)));
		a.findViewById(R.id.cact_iv).performClick();
		// question 1 answered, then back from question 2: the answer is checked again and the button takes it
		Activity q1 = Robolectric.buildActivity(RecordDetectionExamActivity.class, started(a)).setup().get();
		// Answers question 1 with position 3.
		find(q1.findViewById(R.id.container_fl), ListView.class).performItemClick(null, 3, 0);
		Activity q2 = Robolectric.buildActivity(RecordDetectionExamActivity.class, started(q1)).setup().get();
		// Going back starts question 1 again. The rebuilt page must still hold position 3 checked.
		q2.findViewById(R.id.left_btn_tv).performClick();
		Activity back = Robolectric.buildActivity(RecordDetectionExamActivity.class, started(q2)).setup().get();
		assertTrue(((RecordSelfDetectionAdapter) find(back.findViewById(R.id.container_fl), ListView.class).getAdapter()).getCheckArray().get(3));
		back.findViewById(R.id.submit_btn).performClick();
		RecordDetectionFinishActivity f = exam(started(back), 3, 3, 3, 4);
		assertEquals("21基本控制", text(f.getWindow().getDecorView(), R.id.score_nv) + text(f.getWindow().getDecorView(), R.id.result_tv));
		f.findViewById(R.id.submit_btn).performClick();
		// The adult test is saved with checktype 0.
		assertEquals(List.of(21, 0, "基本控制"), lastTest(uid));
		RecordDetectionActivity b = Robolectric.buildActivity(RecordDetectionActivity.class, started(f)).setup().get();
		// The self-test screen reopened after saving shows the latest result and score.
		await(() -> text(b.getWindow().getDecorView(), R.id.tv_test_text).endsWith("测试结果：基本控制(21分)"));

		// the child test: 4 questions for the child, then 3 for the parent (scores 0-3 and 0-5), total 19
		b.findViewById(R.id.act_iv).performClick();
		RecordDetectionFinishActivity c = exam(started(b), 3, 3, 3, 3, 1, 2, 5);
		assertEquals("儿童哮喘控制测试 19未控制", ((HeaderView) c.findViewById(R.id.headerView)).getTitle() + " "
				+ text(c.getWindow().getDecorView(), R.id.score_nv) + text(c.getWindow().getDecorView(), R.id.result_tv));
		c.findViewById(R.id.submit_btn).performClick();
		await(() -> backend.store.list(uid, "selfcheck").size() == 2);
		// The child test is saved with checktype 1.
		assertEquals(List.of(19, 1, "未控制"), lastTest(uid));
		RecordDetectionActivity d = Robolectric.buildActivity(RecordDetectionActivity.class, started(c)).setup().get();
		await(() -> text(d.getWindow().getDecorView(), R.id.tv_test_text).endsWith("测试结果：未控制(19分)"));
	}

	/**
	 * Radio buttons indexed by answer position 0 to 4, as cat and the mMRC test use them.
	 */
	static final int[] BOXES = { R.id.radioButonFrist, R.id.radioButonSecond, R.id.radioButonThird, R.id.radioButonFourth, R.id.radioButonFifth };

	/** Answers the CAT pages with the given box positions; the screen the last page opens. */
	static Intent cat(Intent i, int... picks) {
		// One CatTestActivity per pick, each built from the intent the page before started. The
		// returned intent opens the page after the last pick.
		for (int p : picks) {
			Activity c = Robolectric.buildActivity(CatTestActivity.class, i).setup().get();
			c.findViewById(BOXES[p]).performClick();
			i = started(c);
		}
		return i;
	}

	/** The self-test the user saved last, as [score, checktype, resulttitle]. */
	static List<Object> lastTest(String uid) {
		List<Map<String, Object>> l = backend.store.list(uid, "selfcheck");
		await(() -> !l.isEmpty());
		Map<String, Object> t = l.get(l.size() - 1);
		return List.of(t.get("score"), t.get("checktype"), t.get("resulttitle"));
	}

	/** Opens the RecordMore row's description and starts its test. */
	static Intent describeAndStart(int row) {
		Activity m = Robolectric.buildActivity(RecordMoreActivity.class).setup().get();
		m.findViewById(row).performClick();
		Activity d = Robolectric.buildActivity(MoreDescribeActivity.class, started(m)).setup().get();
		d.findViewById(R.id.startTestImageButton).performClick();
		return started(d);
	}

	@Test
	public void catQuestionnaireScoreIsSaved() {
		String uid = (String) signIn("13800000905").get("userId");
		// Positions 1, 1, 2, 2, 3, 3, 0, 0 are expected to total 20. Changing the last 0 to 1
		// totals 21, so both sides of a band boundary are covered.
		Intent i = cat(describeAndStart(R.id.rl_copdLifeTest), 1, 1, 2, 2, 3, 3, 0, 0);
		RecordDetectionFinishActivity f = Robolectric.buildActivity(RecordDetectionFinishActivity.class, i).setup().get();
		assertEquals("20中等", text(f.getWindow().getDecorView(), R.id.score_nv) + text(f.getWindow().getDecorView(), R.id.result_tv));
		f.findViewById(R.id.submit_btn).performClick();
		// The CAT test is saved with checktype 2.
		assertEquals(List.of(20, 2, "中等"), lastTest(uid));
		// one point more is the next band
		RecordDetectionFinishActivity g = Robolectric.buildActivity(RecordDetectionFinishActivity.class,
				cat(describeAndStart(R.id.rl_copdLifeTest), 1, 1, 2, 2, 3, 3, 0, 1)).setup().get();
		assertEquals("21严重", text(g.getWindow().getDecorView(), R.id.score_nv) + text(g.getWindow().getDecorView(), R.id.result_tv));
		g.findViewById(R.id.submit_btn).performClick();
		await(() -> backend.store.list(uid, "selfcheck").size() == 2);
		assertEquals(List.of(21, 2, "严重"), lastTest(uid));
	}

	@Test
	public void mmrcGradeIsSaved() {
		String uid = (String) signIn("13800000906").get("userId");
		Activity m = Robolectric.buildActivity(MMRCActivity.class, describeAndStart(R.id.rl_copdBreathDifficultTest)).setup().get();
		m.findViewById(R.id.radioButonThird).performClick();
		RecordDetectionFinishActivity f = Robolectric.buildActivity(RecordDetectionFinishActivity.class, started(m)).setup().get();
		f.findViewById(R.id.submit_btn).performClick();
		// The third button saves score 2, checktype 3 and the "2级" title.
		assertEquals(List.of(2, 3, "2级"), lastTest(uid));
	}

	@Test
	public void comprehensiveAssessmentGradesCopdFromCatMmrcFev1AndExacerbations() {
		String uid = (String) signIn("13800000907").get("userId");
		// The saved fev1 preference is seeded before the assessment's steps run.
		PUtil.getInstance(RuntimeEnvironment.getApplication()).saveString("fev1", "2.0");
		Activity c = Robolectric.buildActivity(ComprehensiveAssessmentActivity.class, describeAndStart(R.id.rl_comprehensive_evaluation)).setup().get();
		c.findViewById(R.id.ll_professional_test).performClick();
		// All-zero CAT answers, then the second mMRC button, an FEV1 of 1.2, and the exacerbation
		// row below. Together they must grade "C级".
		Activity m = Robolectric.buildActivity(MMRCActivity.class, cat(started(c), 0, 0, 0, 0, 0, 0, 0, 0)).setup().get();
		m.findViewById(R.id.radioButonSecond).performClick();
		Activity v = Robolectric.buildActivity(AfterDiastolicFev1Activity.class, started(m)).setup().get();
		type(v, R.id.fev1_et, "1.2");
		v.findViewById(R.id.next_bt).performClick();
		Activity s = Robolectric.buildActivity(AcuteSharpenActivity.class, started(v)).setup().get();
		s.findViewById(R.id.rl_acute_twice).performClick();
		s.findViewById(R.id.commit_bt).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("C级", ((TextView) d.findViewById(R.id.level_tv)).getText().toString());
		d.findViewById(R.id.confirm_btn).performClick();
		// The grade is saved with score 2 and checktype 4.
		assertEquals(List.of(2, 4, "C级"), lastTest(uid));
		// The tool grid is started only after the confirm, hence the wait.
		await(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals(RecordMoreActivity.class.getName(), started(s).getComponent().getClassName());
	}

	@Test
	public void recordTabHeaderOpensTheToolGrid() {
		signIn("13800000908");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tab_record).performClick();
		((HeaderView) main.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		Activity m = Robolectric.buildActivity(RecordMoreActivity.class, started(main)).setup().get();
		int[] rows = { R.id.rl_fazuodengji, R.id.rl_jiuzhenjilu, R.id.rl_exercisetext, R.id.rl_walktest, R.id.rl_selfassess,
				R.id.rl_knowledge, R.id.rightmedicine, R.id.rl_uploadvideo, R.id.rl_copdLifeTest, R.id.rl_copdBreathDifficultTest,
				R.id.rl_comprehensive_evaluation };
		// Expected screens in the same order as rows. The last three rows all open
		// MoreDescribeActivity.
		Class<?>[] opens = { RecordAttackActivity.class, SeeDoctorRecordActivity.class, DailySportMeasureActivity.class,
				SexMiniteDetectionActivity.class, RecordDetectionActivity.class, KnowAskAnsewerActivity.class,
				RightMedicationActivity.class, TaskVideoActivity.class, MoreDescribeActivity.class, MoreDescribeActivity.class,
				MoreDescribeActivity.class };
		for (int k = 0; k < rows.length; k++) {
			m.findViewById(rows[k]).performClick();
			Intent i = started(m);
			assertEquals(opens[k].getName(), i.getComponent().getClassName());
			// The last three rows are told apart by VIEW_TYPE bytes 0, 1 and 2. The -1 default
			// would fail the check if the extra were missing.
			if (k >= 8)
				assertEquals(k - 8, i.getByteExtra(MoreDescribeActivity.VIEW_TYPE, (byte) -1));
		}
	}

	@Test
	public void chooseLevelNeedsAPickAndSavesIt() {
		String uid = (String) signIn("13800000909").get("userId");
		Activity c = Robolectric.buildActivity(ComprehensiveAssessmentActivity.class).setup().get();
		c.findViewById(R.id.ll_copd_yourself_test).performClick();
		Activity l = Robolectric.buildActivity(ChooseLevelActivity.class, started(c)).setup().get();
		// Committing without a level shows the "checked" string.
		l.findViewById(R.id.commit_btn).performClick();
		assertEquals(l.getString(R.string.copd_level_checked), ShadowToast.getTextOfLatestToast());
		l.findViewById(R.id.level_b).performClick();
		l.findViewById(R.id.commit_btn).performClick();
		// Level b is saved with score 1, checktype 4 and its string as title.
		assertEquals(List.of(1, 4, l.getString(R.string.copd_choose_lvb)), lastTest(uid));
	}

	@Test
	public void pefChecksGuardTheAsthmaDiary() {
		String uid = (String) signIn("13800000911").get("userId");
		PUtil p = PUtil.getInstance(RuntimeEnvironment.getApplication());
		// With incomplete user info, saving goes to EditUserInfoActivity instead of storing.
		p.saveBoolean("HASFULLINFO", false);
		RecordDiseaseActivity a = Robolectric.buildActivity(RecordDiseaseActivity.class).setup().get();
		quiet(); // the day's diary is in: it fills the PEF fields
		TextView save = a.getHeaderView().getRightBtnTv();
		type(a, R.id.pef_moning_et, "250");
		save.performClick();
		assertEquals(EditUserInfoActivity.class.getName(), started(a).getComponent().getClassName());
		p.saveBoolean("HASFULLINFO", true);
		// With pef 500 stored, the morning 250 is 50% of it, under the 60% the warning below
		// names.
		p.saveInt("pef", 500);
		type(a, R.id.pef_night_et, "0");
		save.performClick();
		// A night value of 0 is refused as incorrect.
		assertEquals("输入的PEF值不正确", ShadowToast.getTextOfLatestToast());
		// An empty night value passes, so only the morning value triggers the warning.
		type(a, R.id.pef_night_et, "");
		save.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("PEF数值早上250L/min小于预计值的60%,建议立即寻求医疗救护。", shadowOf(d).getMessage().toString());
		// Nothing is stored while the warning is open. Only its positive button saves.
		assertTrue(backend.store.list(uid, "diary").isEmpty());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> !backend.store.list(uid, "diary").isEmpty());
		assertEquals(250, backend.store.list(uid, "diary").get(0).get("morning"));
	}

	@Test
	public void screensNothingStartsYetOpen() {
		String uid = (String) signIn("13800000912").get("userId");
		// The loopback URL is only compared with what the web view loads. No request is made in
		// the test.
		RecordApi.setBreatheOutUrl(backend.store, "http://127.0.0.1/breathe.html");
		Activity b = Robolectric.buildActivity(BreatheOutActivity.class).setup().get();
		await(() -> "http://127.0.0.1/breathe.html".equals(shadowOf((WebView) b.findViewById(R.id.detail_wv)).getLastLoadedUrl()));
		Activity h = Robolectric.buildActivity(RecordHealthReportActivity.class).setup().get();
		// The health report must hold a CalendarView somewhere under its calendar frame.
		assertTrue(find(h.findViewById(R.id.calendar_fl), CalendarView.class) != null);
		Activity m = Robolectric.buildActivity(AfterMedicineUsedActivity.class).setup().get();
		type(m, R.id.after_medicine_used_et, "好转");
		m.findViewById(R.id.submit_btn).performClick();
		// The typed text comes back as the "state" extra of the result.
		assertEquals("好转", shadowOf(m).getResultIntent().getStringExtra("state"));
	}
}
