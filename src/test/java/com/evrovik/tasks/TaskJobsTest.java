/*
 * Checks the record tab's daily plan tasks: the web task, the two-question quiz, the ACT exam and
 * the video task, plus starting a plan from the catalogue and the visitor view. plan() registers a
 * plan in the backend store through TaskApi and returns its map, including the taskid. today()
 * links that plan to the user with a start date of today, opens MainActivity on the record tab and
 * waits for the nested task list to hold n rows. open() taps a task row and returns the intent it
 * started, and each test builds that screen by hand from the intent. today() sets the shared main
 * field that open() reads, so today() must run before open().
 */
package com.evrovik.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.elveria.widget.CarouselView;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.EditVideoActivity;
import com.evrovik.activity.MainActivity;
import com.evrovik.activity.MediaRecoderActivity;
import com.evrovik.activity.MyTaskActivity;
import com.evrovik.activity.MyTaskTestWebActivity;
import com.evrovik.activity.ProjectDetailsActivity;
import com.evrovik.activity.RecordDetectionFinishActivity;
import com.evrovik.activity.TaskListActivity;
import com.evrovik.activity.TaskVideoActivity;
import com.evrovik.activity.TaskVideoDeatilActivity;
import com.evrovik.activity.UnLoginActivity;
import com.evrovik.activity.WebTestActivity;
import com.evrovik.dao.MyProject;
import com.evrovik.record.RecordJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Store;
import server.TaskApi;

public class TaskJobsTest extends JobTest {
	/**
	 * Written by today() or the visitor test and read by open(), which takes the intents that this
	 * activity started.
	 */
	private MainActivity main;

	/** A 7-day plan with a web task, a quiz of two questions and a video task every day. */
	private Map<String, Object> plan(String name) {
		// Q1's correct answer is A, and it has a link that the quiz opens when its image is
		// tapped. Q2's correct answer is C, and it has no link.
		List<Map<String, Object>> tests = new ArrayList<>(List.of(
				Store.map("title", "Q1", "selecta", "a1", "selectb", "b1", "selectc", "c1", "selectd", "d1", "rightanswer", "A",
						"rightanswerdes", "because A", "imgurl", "", "imglink", "http://example.com/why"),
				Store.map("title", "Q2", "selecta", "a2", "selectb", "b2", "selectc", "c2", "selectd", "d2", "rightanswer", "C",
						"rightanswerdes", "because C", "imgurl", "", "imglink", "")));
		// All three tasks fall on day 0. The web task's time 09:30:00 is expected to show as
		// 09:30, and the quiz, web and video tasks sit at rows 1, 0 and 2 of today's list.
		return TaskApi.addPlan(backend.store, Store.map("taskname", name, "taskdes", name + " plan", "tasks", new ArrayList<>(List.of(
				Store.map("day", 0, "apptype", 0, "title", "Read " + name, "content", "http://example.com/read", "time", "09:30:00"),
				Store.map("day", 0, "apptype", 4, "title", "Quiz " + name, "tests", tests),
				Store.map("day", 0, "apptype", 3, "title", "Film " + name)))));
	}

	/** Signs in with a started plan and opens the record tab; returns today's task list. */
	private ListView today(String phone, String uid) {
		// Naming the plan after the phone keeps each test's plan distinct in the shared store. The
		// 3 is the plan's three tasks.
		return today(uid, plan("Week " + phone), 3);
	}

	/** Starts the plan of n tasks today and opens the record tab; returns today's task list. */
	private ListView today(String uid, Map<String, Object> p, int n) {
		// A start date of today puts the user on the plan's first day.
		backend.store.list(uid, "myplan").add(Store.map("taskid", p.get("taskid"), "startdate", LocalDate.now().toString()));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_record).performClick();
		await(() -> main.findViewById(R.id.main_record_el) != null);
		ListView tasks = (ListView) main.findViewById(R.id.main_record_el);
		// The tab content and its nested list inflate asynchronously. Waiting for exactly n rows
		// ensures every task row exists before a test indexes into it.
		await(() -> tasks.getChildCount() > 0 && tasks.getChildAt(0).findViewById(R.id.my_project_lv) != null
				&& ((ListView) tasks.getChildAt(0).findViewById(R.id.my_project_lv)).getChildCount() == n);
		return (ListView) tasks.getChildAt(0).findViewById(R.id.my_project_lv);
	}

	/** Taps the task row and returns the screen it opens. */
	private Intent open(ListView tasks, int row) {
		// The click target is the row's R.id.ll view, not the row itself.
		tasks.getChildAt(row).findViewById(R.id.ll).performClick();
		return started(main);
	}

	private static WebView webView(View v) {
		// Descends through first children until it reaches a WebView. Each level on the way must
		// be a ViewGroup.
		while (!(v instanceof WebView))
			v = ((ViewGroup) v).getChildAt(0);
		return (WebView) v;
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void todaysTaskOpensAndCompletes() {
		String uid = (String) signIn("13800001101").get("userId");
		backend.store.addArticle(4, "Plan banner", "", "http://example.com/b.png", "http://example.com/plans");
		ListView tasks = today("13800001101", uid);
		// The banner is found through the parent of the record list. Its images load
		// asynchronously, so the wait matches the seeded article's link by its content URL.
		CarouselView banner = (CarouselView) ((View) main.findViewById(R.id.main_record_el).getParent()).findViewById(R.id.carouse_view);
		await(() -> banner.getImageUrls().stream().anyMatch(m -> "http://example.com/plans".equals(m.get(CarouselView.CONTENT_URL))));
		// Row 0 is the web task, and its time is cut to hours and minutes.
		assertEquals("Week 13800001101  第1天共7天", text((View) tasks.getParent(), R.id.my_project_name_tv));
		assertEquals("Read Week 13800001101", text(tasks.getChildAt(0), R.id.task_title_tv));
		assertEquals("09:30", text(tasks.getChildAt(0), R.id.task_time_tv));
		assertEquals(main.getString(R.string.common_no_complete), text(tasks.getChildAt(0), R.id.task_is_finished));
		Intent web = open(tasks, 0);
		assertEquals(WebTestActivity.class.getName(), web.getComponent().getClassName());
		WebTestActivity page = Robolectric.buildActivity(WebTestActivity.class, web).setup().get();
		// The web task loads its content URL into the page's WebView.
		assertEquals("http://example.com/read", shadowOf((WebView) page.findViewById(R.id.webtest_wb)).getLastLoadedUrl());
		List<Map<String, Object>> done = backend.store.list(uid, "done");
		// Opening the page is enough to complete the task. The backend records one done entry, and
		// the row's label switches to completed.
		await(() -> done.size() == 1);
		await(() -> text(tasks.getChildAt(0), R.id.task_is_finished).equals(main.getString(R.string.common_have_complete)));
	}

	@Test
	public void visitorIsOfferedPlans() {
		// No sign-in here, so the record tab shows plans on offer instead of a user's tasks.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_record).performClick();
		await(() -> main.findViewById(R.id.main_record_el) != null);
		ListView tasks = (ListView) main.findViewById(R.id.main_record_el);
		await(() -> tasks.getChildCount() > 0);
		assertTrue(!main.isFinishing());
		// Tapping a plan image as a visitor sends the user to UnLoginActivity.
		tasks.getChildAt(0).findViewById(R.id.my_project_iv).performClick();
		assertEquals(UnLoginActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void startPlanFromList() {
		String uid = (String) signIn("13800001102").get("userId");
		Map<String, Object> p = plan("Breathing");
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_tasklist);
		await(() -> lv.getAdapter().getCount() > 0);
		int at = 0;
		// Walks the catalogue adapter until it finds the plan's taskid, so the plan must be in the
		// list.
		while (((MyProject) lv.getAdapter().getItem(at)).getTaskid() != (Integer) p.get("taskid"))
			at++;
		lv.setSelection(at);
		// The lambda needs an effectively final copy of the index.
		int p0 = at;
		// After setSelection the list must lay out again before at - getFirstVisiblePosition()
		// indexes a real child.
		await(() -> lv.getChildAt(lv.getChildCount() - 1) != null && lv.getLastVisiblePosition() >= p0);
		lv.getChildAt(at - lv.getFirstVisiblePosition()).performClick();
		Intent open = started(list);
		assertEquals(ProjectDetailsActivity.class.getName(), open.getComponent().getClassName());
		ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class, open).setup().get();
		assertEquals("Breathing plan", text(root(details), R.id.project_content_tv));
		details.findViewById(R.id.go_iv).performClick();
		// Two simulated seconds pass after the go tap before the screen is checked as finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(details::isFinishing);
		// Starting the plan adds a myplan row for it and closes both the details screen and the
		// catalogue.
		assertEquals(p.get("taskid"), backend.store.list(uid, "myplan").get(0).get("taskid"));
		assertTrue(list.isFinishing());
	}

	@Test
	public void quizScoresAndCommits() {
		String uid = (String) signIn("13800001103").get("userId");
		// Row 1 of today's list is the quiz task.
		MyTaskActivity quiz = Robolectric.buildActivity(MyTaskActivity.class, open(today("13800001103", uid), 1)).setup().get();
		await(() -> quiz.findViewById(R.id.content_tv) != null);
		assertEquals("Q1", text(root(quiz), R.id.content_tv));
		assertEquals("1/2", text(root(quiz), R.id.progress_tv));
		// Tapping the question image opens Q1's imglink in MyTaskTestWebActivity, whose WebView is
		// nested inside webtest_fl.
		quiz.findViewById(R.id.content_iv).performClick();
		Intent why = started(quiz);
		assertEquals(MyTaskTestWebActivity.class.getName(), why.getComponent().getClassName());
		MyTaskTestWebActivity web = Robolectric.buildActivity(MyTaskTestWebActivity.class, why).setup().get();
		await(() -> "http://example.com/why".equals(shadowOf(webView(web.findViewById(R.id.webtest_fl))).getLastLoadedUrl()));
		((RadioButton) quiz.findViewById(R.id.button_a)).setChecked(true);
		quiz.findViewById(R.id.commit_bt).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// A is right for Q1, so the dialog shows the correct-answer text.
		assertEquals("恭喜您，答对了！", text(d.getWindow().getDecorView(), R.id.right_wrong_tv));
		d.findViewById(R.id.submit_bt).performClick();
		await(() -> "Q2".equals(text(root(quiz), R.id.content_tv)));
		((RadioButton) quiz.findViewById(R.id.button_b)).setChecked(true);
		quiz.findViewById(R.id.commit_bt).performClick();
		d = ShadowDialog.getLatestDialog();
		// B is wrong for Q2, so the dialog shows the correct answer C and Q2's rightanswerdes.
		assertEquals("正确答案：C", text(d.getWindow().getDecorView(), R.id.right_wrong_tv));
		assertEquals("because C", text(d.getWindow().getDecorView(), R.id.content_tv));
		d.findViewById(R.id.submit_bt).performClick();
		// After the last question, a summary dialog gives the totals: two questions, one right,
		// one wrong. Closing it finishes the quiz.
		d = ShadowDialog.getLatestDialog();
		assertEquals("共2题，答对1题，答错1题", text(d.getWindow().getDecorView(), R.id.right_wrong_tv));
		d.findViewById(R.id.submit_bt).performClick();
		assertTrue(quiz.isFinishing());
		List<Map<String, Object>> done = backend.store.list(uid, "done");
		await(() -> done.size() == 1);
		// The stored result lists each question's right answer next to the selected one, in
		// question order.
		assertEquals("[{\"rightanswer\":\"A\",\"selectanswer\":\"A\"},{\"rightanswer\":\"C\",\"selectanswer\":\"B\"}]",
				done.get(0).get("result"));
	}

	/** An ACT task opens the exam; submitting its result completes the task with the score. */
	@Test
	public void actTaskCompletesWithItsScore() {
		String uid = (String) signIn("13800001106").get("userId");
		// A plan whose only task has apptype 1, so today's list holds a single row.
		Map<String, Object> p = TaskApi.addPlan(backend.store, Store.map("taskname", "ACT week", "tasks",
				new ArrayList<>(List.of(Store.map("day", 0, "apptype", 1, "title", "ACT")))));
		// RecordJobsTest.exam is given the intent from the opened row and five answer values, and
		// it returns the finish screen.
		RecordDetectionFinishActivity f = RecordJobsTest.exam(open(today(uid, p, 1), 0), 3, 3, 3, 3, 4);
		f.findViewById(R.id.submit_btn).performClick();
		List<Map<String, Object>> done = backend.store.list(uid, "done");
		// Submitting writes both a done entry and a selfcheck record, and the done result carries
		// the score of 21.
		await(() -> done.size() == 1 && !backend.store.list(uid, "selfcheck").isEmpty());
		assertTrue(String.valueOf(done.get(0).get("result")).contains("\"score\":21"));
	}

	@Test
	public void recordAndUploadVideo() throws Exception {
		String uid = (String) signIn("13800001104").get("userId");
		// Row 2 is the video task. The no-video panel shows while the user has no videos.
		TaskVideoActivity videos = Robolectric.buildActivity(TaskVideoActivity.class, open(today("13800001104", uid), 2)).setup().get();
		await(() -> videos.findViewById(R.id.ll_novideo) != null && videos.findViewById(R.id.ll_novideo).getVisibility() == View.VISIBLE);
		videos.findViewById(R.id.ll_take_video).performClick();
		// Confirming the dialog and idling lets the screen start the recorder.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent rec = started(videos);
		assertEquals(MediaRecoderActivity.class.getName(), rec.getComponent().getClassName());
		// The host's camera: one back camera with a low-quality profile, and the permissions granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
				ShadowCamcorderProfile.createProfile(10, 1, 2, 3, 1000, 15, 320, 240, 4, 64, 2, 8000));
		MediaRecoderActivity recorder = Robolectric.buildActivity(MediaRecoderActivity.class, rec).setup().get();
		SurfaceView sv = (SurfaceView) recorder.findViewById(R.id.preview_sv);
		// The fake holder never creates a surface, so every callback the recorder registered is
		// told by hand that one exists.
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(sv.getHolder());
		// The first tap starts recording and the second stops it. The recorder then returns OK
		// with the file path in its result.
		recorder.findViewById(R.id.record_btn).performClick();
		recorder.findViewById(R.id.record_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		Intent result = shadowOf(recorder).getResultIntent();
		// What the camera wrote, and the first frame the host reads back from it.
		String path = result.getStringExtra("path");
		Files.write(new File(path).toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// Registers a frame at time 1 for the recorded path, so the host can read a thumbnail
		// back.
		ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		// Delivers the recorder's result as the system would, and the video screen responds by
		// opening the editor.
		shadowOf(videos).receiveResult(rec, Activity.RESULT_OK, result);
		Intent edit = started(videos);
		assertEquals(EditVideoActivity.class.getName(), edit.getComponent().getClassName());
		EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, edit).setup().get();
		((android.widget.EditText) editor.findViewById(R.id.content_et)).setText("my inhaler");
		editor.findViewById(R.id.submit_btn).performClick();
		await(editor::isFinishing);
		assertEquals("任务完成", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> mine = backend.store.list(uid, "video");
		assertEquals("my inhaler", mine.get(0).get("videodes"));
		// The done entry's result is the uploaded video's URL.
		assertEquals(mine.get(0).get("videourl"), backend.store.list(uid, "done").get(0).get("result"));
		// Back on the list, the new video shows and opens its details.
		shadowOf(videos).receiveResult(edit, Activity.RESULT_OK, null);
		ListView lv = ((PullToRefreshListView) videos.findViewById(R.id.articles_lv)).getRefreshableView();
		await(() -> videos.findViewById(R.id.ll_novideo).getVisibility() == View.GONE && lv.getChildCount() > 1);
		View row = null;
		for (int i = 0; i < lv.getChildCount(); i++)
			if (lv.getChildAt(i).findViewById(R.id.content_tv) != null)
				row = lv.getChildAt(i);
		assertEquals("my inhaler", text(row, R.id.content_tv));
		row.performClick();
		TaskVideoDeatilActivity detail = Robolectric.buildActivity(TaskVideoDeatilActivity.class, started(videos)).setup().get();
		assertEquals("my inhaler", text(root(detail), R.id.publish_disc));
	}

	@Test
	public void deleteVideoByLongPress() {
		String uid = (String) signIn("13800001105").get("userId");
		// A stored video whose doctorisright is 2. Its row must show the mark tested next.
		backend.store.list(uid, "video").add(Store.map("videoid", backend.store.nextId(), "videourl", "", "videoimg", "",
				"videoname", "2024-03-05 10:00", "videodes", "old try", "doctorisright", 2));
		TaskVideoActivity videos = Robolectric.buildActivity(TaskVideoActivity.class).setup().get();
		await(() -> videos.findViewById(R.id.articles_lv) != null);
		ListView lv = ((PullToRefreshListView) videos.findViewById(R.id.articles_lv)).getRefreshableView();
		await(() -> lv.getChildCount() > 1);
		// Child 1 is taken because child 0 is not a record row.
		View row = lv.getChildAt(1);
		assertEquals("错误", text(row, R.id.iscorrect));
		row.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list hears of it 100 ms after the answer.
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return "删除成功".equals(ShadowToast.getTextOfLatestToast());
		});
		assertTrue(backend.store.list(uid, "video").isEmpty());
		await(() -> videos.findViewById(R.id.ll_novideo).getVisibility() == View.VISIBLE);
	}
}
