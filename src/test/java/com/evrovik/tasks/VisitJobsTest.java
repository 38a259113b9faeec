/*
 * Drives the visit-record screens end to end under Robolectric against the backend store. Each
 * test signs in with its own phone number, builds each screen from the intent the previous one
 * started, and hands results back by hand with receiveResult. It then checks both the toasts and
 * the maps held in backend.store. Helpers pick dates through the latest dialog, seed stored visits
 * directly, and open the list on its first record row. A child screen's result must reach its
 * parent before the parent's save button is clicked, or the parent saves without that child's
 * values.
 */
package com.evrovik.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.AddSeeDoctorRecordActivity;
import com.evrovik.activity.CompileSeeDoctorRecordActivity;
import com.evrovik.activity.DoctorRecordImagePublishActivity;
import com.evrovik.activity.FirstSeeDoctorRecordActivity;
import com.evrovik.activity.MultiImageSelectorActivity;
import com.evrovik.activity.SeeDoctorRecordActivity;
import com.evrovik.activity.SelectRecordFevActivity;
import com.evrovik.activity.SelectRecordHospitalActivity;
import com.evrovik.widget.HeaderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.Store;

public class VisitJobsTest extends JobTest {

	/**
	 * Clicks a date row, sets the date on the newest dialog, confirms it, then idles the main
	 * looper so posted callbacks run. The month is zero-based, as in DatePickerDialog, so (2024,
	 * 2, 5) is later stored as 2024-03-05. The cast fails if the click opened any other kind of
	 * dialog.
	 */
	private static void pickDate(View row, int year, int month, int day) {
		row.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addFirstVisitWithCasePhoto() throws Exception {
		String uid = (String) signIn("13800001201").get("userId");
		SeeDoctorRecordActivity list = Robolectric.buildActivity(SeeDoctorRecordActivity.class).setup().get();
		// Waits until some toast has appeared after the list is built, before its header button is
		// used.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		((HeaderView) list.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		Intent add = started(list);
		assertEquals(AddSeeDoctorRecordActivity.class.getName(), add.getComponent().getClassName());
		AddSeeDoctorRecordActivity form = Robolectric.buildActivity(AddSeeDoctorRecordActivity.class, add).setup().get();
		assertEquals("添加首诊", ((HeaderView) form.findViewById(R.id.headerView)).getTitle());
		// Zero-based months again: (2024, 2, 5) and (2019, 6, 1) are asserted below as 2024-03-05
		// and 2019-07-01.
		pickDate(form.findViewById(R.id.rl_seedoctor_time), 2024, 2, 5);
		pickDate(form.findViewById(R.id.rl_firsttime), 2019, 6, 1);
		// The hospital, typed on its own screen.
		form.findViewById(R.id.rl_hospital).performClick();
		Intent pick = started(form);
		SelectRecordHospitalActivity hospital = Robolectric.buildActivity(SelectRecordHospitalActivity.class, pick).setup().get();
		((EditText) hospital.findViewById(R.id.et_selecthospital)).setText("City Hospital");
		hospital.findViewById(R.id.submit_btn).performClick();
		// The hospital screen's result is passed to the form explicitly; without this the form's
		// tv_hospital would not show the typed name.
		shadowOf(form).receiveResult(pick, shadowOf(hospital).getResultCode(), shadowOf(hospital).getResultIntent());
		assertEquals("City Hospital", text(form.getWindow().getDecorView(), R.id.tv_hospital));
		// A photo of the case record, picked from the gallery and uploaded.
		photo("case1");
		form.findViewById(R.id.ll_case).performClick();
		Intent images = started(form);
		DoctorRecordImagePublishActivity publish = Robolectric.buildActivity(DoctorRecordImagePublishActivity.class, images).setup().get();
		publish.findViewById(R.id.add_iv).performClick();
		Intent select = started(publish);
		assertEquals(MultiImageSelectorActivity.class.getName(), select.getComponent().getClassName());
		// The permission is granted before the selector is built, so its setup can read the
		// gallery. The grid is then expected to hold exactly one child, the photo seeded just
		// above.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
		MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, select).setup().get();
		GridView grid = (GridView) selector.findViewById(R.id.image_gv);
		await(() -> grid.getChildCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		((HeaderView) selector.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		shadowOf(publish).receiveResult(select, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		publish.findViewById(R.id.submit_btn).performClick();
		await(publish::isFinishing);
		// The publish result carries the uploaded image names, and the store must hold a file
		// under that exact string.
		String names = shadowOf(publish).getResultIntent().getStringExtra("imageNames");
		assertNotNull(backend.store.files.get(names));
		shadowOf(form).receiveResult(images, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		form.findViewById(R.id.ll_compile_seedoctor_ok).performClick();
		await(form::isFinishing);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> visit = backend.store.list(uid, "visit").get(0);
		assertEquals("2024-03-05", visit.get("treatmentdate"));
		assertEquals("2019-07-01", visit.get("firstattackdate"));
		assertEquals("City Hospital", visit.get("hospital"));
		// A first visit is saved with firsttreatment 1; the follow-up in visitNeedsItsDates is
		// saved with 0.
		assertEquals(1, visit.get("firsttreatment"));
		assertEquals(names, visit.get("medicalrecord"));
		// Back on the list, the visit shows.
		shadowOf(list).receiveResult(add, Activity.RESULT_CANCELED, null);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.articles_lv)).getRefreshableView();
		await(() -> row(lv) != null);
		assertEquals("首诊", text(row(lv), R.id.tv_treatmentcounts));
		assertEquals("City Hospital", text(row(lv), R.id.tv_hospital));
	}

	/** The first record row of the list, or null. */
	private static View row(ListView lv) {
		// A child counts as a record row only if it contains tv_hospital; other children are
		// skipped. Null means no such row is laid out yet, which the await calls poll for.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (lv.getChildAt(i).findViewById(R.id.tv_hospital) != null)
				return lv.getChildAt(i);
		return null;
	}

	/** A stored visit as the save route keeps it. */
	private static Map<String, Object> visit(String uid, String date, String hospital) {
		// Seeds a visit straight into the store, bypassing the screens, with a fresh id from
		// nextId. The inducedcause value joins three causes with '!'. The same map object is added
		// and returned, so callers can read saved fields from it and remove or re-add it.
		Map<String, Object> v = Store.map("treatmentrecordid", backend.store.nextId(), "hospital", hospital, "doctor", "Dr Li",
				"diagnosis", "asthma", "inducedcause", "dust!spec!cold", "medicalrecord", "", "doctororder", "", "checkresult", "",
				"treatmentdate", date, "firstattackdate", "", "firsttreatment", 0);
		backend.store.list(uid, "visit").add(v);
		return v;
	}

	private static SeeDoctorRecordActivity openList() {
		// Each call builds a new list activity. It clicks the first record row, and callers take
		// the intent that click started to open the editor.
		SeeDoctorRecordActivity list = Robolectric.buildActivity(SeeDoctorRecordActivity.class).setup().get();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.articles_lv)).getRefreshableView();
		await(() -> row(lv) != null);
		row(lv).performClick();
		return list;
	}

	@Test
	public void editAndDeleteVisit() {
		String uid = (String) signIn("13800001202").get("userId");
		Map<String, Object> v = visit(uid, "2024-05-01", "North Clinic");
		SeeDoctorRecordActivity list = openList();
		CompileSeeDoctorRecordActivity edit = Robolectric.buildActivity(CompileSeeDoctorRecordActivity.class, started(list)).setup().get();
		assertEquals("编辑复诊", ((HeaderView) edit.findViewById(R.id.headerView)).getTitle());
		assertEquals("已填", text(edit.getWindow().getDecorView(), R.id.tv_reson));
		// Lung function: out of range, too many decimals, then a good value.
		edit.findViewById(R.id.rl_lung_funcation).performClick();
		Intent fevIntent = started(edit);
		SelectRecordFevActivity fev = Robolectric.buildActivity(SelectRecordFevActivity.class, fevIntent).setup().get();
		EditText fev1 = (EditText) fev.findViewById(R.id.et_fev1);
		// Three submissions: 12 is rejected as outside 0-10, 2.345 for having three decimals, and
		// 2.5 is accepted. Only the accepted submission's result is delivered to the editor.
		fev1.setText("12");
		fev.findViewById(R.id.submit_btn).performClick();
		assertEquals("FEV1 请输入0-10之间的数字", ShadowToast.getTextOfLatestToast());
		fev1.setText("2.345");
		fev.findViewById(R.id.submit_btn).performClick();
		assertEquals("FEV1 最多两位小数", ShadowToast.getTextOfLatestToast());
		fev1.setText("2.5");
		((EditText) fev.findViewById(R.id.et_fvc)).setText("78");
		fev.findViewById(R.id.submit_btn).performClick();
		shadowOf(edit).receiveResult(fevIntent, shadowOf(fev).getResultCode(), shadowOf(fev).getResultIntent());
		// The summary joins both values with two spaces, adding the L and % units.
		assertEquals("FEV1:2.5L  FVC:78%", text(edit.getWindow().getDecorView(), R.id.tv_lung_funcation));
		edit.findViewById(R.id.ll_compile_seedoctor_ok).performClick();
		await(edit::isFinishing);
		// The values are stored as doubles, so the typed "78" comes back as 78.0.
		assertEquals(2.5, v.get("fev1"));
		assertEquals(78.0, v.get("fvc"));
		assertEquals("North Clinic", v.get("hospital"));
		assertEquals("dust!spec!cold", v.get("inducedcause")); // the causes, not re-picked, keep their separator
		// Deleting it from the list's editor removes it.
		CompileSeeDoctorRecordActivity again = Robolectric.buildActivity(CompileSeeDoctorRecordActivity.class, started(openList())).setup().get();
		// Deleted meanwhile elsewhere: the server's refusal is shown and the editor stays.
		backend.store.list(uid, "visit").remove(v);
		again.findViewById(R.id.ll_compile_seedoctor_delete).performClick();
		await(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		backend.store.list(uid, "visit").add(v);
		again.findViewById(R.id.ll_compile_seedoctor_delete).performClick();
		await(again::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.store.list(uid, "visit").isEmpty());
	}

	@Test
	public void visitNeedsItsDates() {
		String uid = (String) signIn("13800001203").get("userId");
		AddSeeDoctorRecordActivity form = Robolectric.buildActivity(AddSeeDoctorRecordActivity.class).setup().get();
		// The save button is polled for before use, since the form may finish building its views
		// later.
		await(() -> form.findViewById(R.id.ll_compile_seedoctor_ok) != null);
		form.findViewById(R.id.ll_compile_seedoctor_ok).performClick();
		assertEquals("请选择就诊时间", ShadowToast.getTextOfLatestToast());
		// Once the visit date is set, the next complaint is the missing first-attack date, showing
		// the order in which fields are checked.
		pickDate(form.findViewById(R.id.rl_seedoctor_time), 2024, 2, 5);
		form.findViewById(R.id.ll_compile_seedoctor_ok).performClick();
		assertEquals("请选择第一次发作时间", ShadowToast.getTextOfLatestToast());
		// Idling the looper runs pending work, so the check below shows that nothing was saved and
		// the form stayed open.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!form.isFinishing() && backend.store.list(uid, "visit").isEmpty());
		// A follow-up visit has no first-attack date to ask for.
		visit(uid, "2024-01-01", "");
		AddSeeDoctorRecordActivity next = Robolectric.buildActivity(AddSeeDoctorRecordActivity.class,
				new Intent().putExtra("count", 1)).setup().get();
		await(() -> next.findViewById(R.id.ll_compile_seedoctor_ok) != null);
		assertEquals(View.GONE, next.findViewById(R.id.rl_firsttime).getVisibility());
		pickDate(next.findViewById(R.id.rl_seedoctor_time), 2024, 3, 9);
		next.findViewById(R.id.ll_compile_seedoctor_ok).performClick();
		await(next::isFinishing);
		assertEquals(0, backend.store.list(uid, "visit").get(1).get("firsttreatment"));
	}

	@Test
	public void firstVisitScreenOpens() {
		signIn("13800001204");
		FirstSeeDoctorRecordActivity a = Robolectric.buildActivity(FirstSeeDoctorRecordActivity.class).setup().get();
		// The first-visit screen builds after sign-in, and its header's right button reads 编辑首诊.
		assertEquals("编辑首诊", ((HeaderView) a.findViewById(R.id.headerView)).getRightBtnTv().getText().toString());
	}
}
