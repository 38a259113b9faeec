/*
 * Exercises the circle tab's feed, post publishing and question-and-answer screens against the
 * backend replacement. Tests seed users, doctors, posts and questions straight into backend.store,
 * some through CircleApi, then open MainActivity on the circle tab. Rows are found by their text
 * with row, because positions depend on what the backend returns. Child screens run through open,
 * which builds the screen from the intent the caller started, lets the test drive it, and hands
 * its result back so the caller's result handling runs. Assertions check both the shown views and
 * the store's maps, which the backend changes in place.
 */
package com.evrovik.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveria.activity.ImagePagerActivity;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.CircleAskAnswerDetailActivity;
import com.evrovik.activity.CircleAskAnswerDoctorActivity;
import com.evrovik.activity.CircleAskAnswerPublishActivity;
import com.evrovik.activity.CircleAskAnswerSearchActivity;
import com.evrovik.activity.CirclePublishActivity;
import com.evrovik.activity.CirclePublishPhotoActivity;
import com.evrovik.activity.MainActivity;
import com.evrovik.activity.MultiImageSelectorActivity;
import com.evrovik.adapter.CircleDoctorsAdapter;
import com.evrovik.dao.Doctor;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import server.CircleApi;

/**
 * The store's values come back as Object, so kids and the image lists are cast without checks.
 */
@SuppressWarnings("unchecked")
public class CircleJobsTest extends JobTest {

	/** A fresh MainActivity showing the circle tab. */
	private MainActivity circleTab() {
		// Each call builds a new MainActivity, so it reads whichever user signIn saved last.
		// publish relies on this for its second user.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tab_circle).performClick();
		// The circle list is inflated only after the tab click is handled; await idles the looper
		// until it exists.
		await(() -> a.findViewById(R.id.circle_found_lv) != null);
		return a;
	}

	/** The shown row of the list whose view with the id has the text, or null. */
	static View row(ListView lv, int id, String text) {
		// getChildCount counts only the row views laid out on screen, not adapter items. A row
		// scrolled out of view therefore yields null, and a null result also serves to check that
		// a row is gone.
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i).findViewById(id);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
				return lv.getChildAt(i);
		}
		return null;
	}

	/** Clicks the first view under root whose text is the given one. */
	static boolean click(View root, String text) {
		// The search is depth-first. It returns performClick's result, so a matching view whose
		// click goes unhandled does not stop it.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root.performClick();
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (click(((ViewGroup) root).getChildAt(i), text))
					return true;
		return false;
	}

	/** Taps a post's comment icon and then the popup's praise (left) or reply (right) part. */
	private static void menu(View post, int part) throws Exception {
		// lastClick is a private static of Util, so it is reached through reflection.
		java.lang.reflect.Field f = Util.class.getDeclaredField("lastClick");
		f.setAccessible(true);
		f.setLong(null, 0); // the praise part ignores a second tap within half a second
		post.findViewById(R.id.comment_iv).performClick();
		// The popup is the latest one the application showed, so the comment icon must be clicked
		// first for this lookup to find it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(part).performClick();
	}

	/** Types the text into the latest edit-text dialog and confirms it. */
	private static void answer(String text) {
		// The latest alert dialog's custom view is taken to be its text field. The positive button
		// submits what was typed.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * kind is a store key such as "zan", "reply", "replies" or "doctors", each holding a list of
	 * maps.
	 */
	private static List<Map<String, Object>> kids(Map<String, Object> item, String kind) {
		return (List<Map<String, Object>>) item.get(kind);
	}

	/** The feed shows everyone's posts; like, unlike, comment and uncomment show at once; the own post is deleted. */
	@Test
	public void feed() throws Exception {
		// Both posts are in the store before the tab opens, so the first feed load contains them.
		String other = (String) backend.store.addUser("13800000350", "nick0350", Util.md5("x")).get("userId");
		Map<String, Object> theirs = CircleApi.addPost(backend.store, other, "hello from 0350");
		String me = (String) signIn("13800000351").get("userId");
		Map<String, Object> mine = CircleApi.addPost(backend.store, me, "my own post");
		MainActivity a = circleTab();
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.circle_found_lv)).getRefreshableView();
		await(() -> row(lv, R.id.content_tv, "hello from 0350") != null && row(lv, R.id.content_tv, "my own post") != null);
		View post = row(lv, R.id.content_tv, "hello from 0350");
		assertEquals("nick0350", text(post, R.id.username_tv));
		// Only the signed-in user's own post shows a delete button.
		assertEquals(View.GONE, post.findViewById(R.id.delete_tv).getVisibility());
		assertEquals(View.VISIBLE, row(lv, R.id.content_tv, "my own post").findViewById(R.id.delete_tv).getVisibility());

		menu(post, R.id.left_rl);
		// signIn names the user "nick" plus the phone's characters from index 7.
		// "13800000351".substring(7) is "0351", so the praise line shows "nick0351".
		await(() -> "nick0351".equals(text(row(lv, R.id.content_tv, "hello from 0350"), R.id.praise_tv)));
		assertEquals(me, kids(theirs, "zan").get(0).get("usercode"));
		// A second praise tap undoes the like. The row is looked up again because the list rebinds
		// its views after each change.
		menu(row(lv, R.id.content_tv, "hello from 0350"), R.id.left_rl);
		// Both the store's like list and the visible praise line must clear.
		await(() -> kids(theirs, "zan").isEmpty() && row(lv, R.id.content_tv, "hello from 0350").findViewById(R.id.praise_tv).getVisibility() == View.GONE);

		menu(row(lv, R.id.content_tv, "hello from 0350"), R.id.right_rl);
		answer("nice one");
		// The null check comes first because the row can be missing while the list is being
		// rebuilt; await simply tries again.
		await(() -> row(lv, R.id.content_tv, "hello from 0350") != null
				&& ((ViewGroup) row(lv, R.id.content_tv, "hello from 0350").findViewById(R.id.comment_view)).getChildCount() == 1);
		TextView comment = (TextView) ((ViewGroup) row(lv, R.id.content_tv, "hello from 0350").findViewById(R.id.comment_view)).getChildAt(0);
		// A comment renders as "nickname: content".
		assertEquals("nick0351: nice one", comment.getText().toString());
		assertEquals("nice one", kids(theirs, "reply").get(0).get("content"));
		// Tapping one's own comment opens a sheet whose delete entry is found by its text.
		comment.performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(click(sheet.getWindow().getDecorView(), "删除"));
		await(() -> kids(theirs, "reply").isEmpty() && ((ViewGroup) row(lv, R.id.content_tv, "hello from 0350").findViewById(R.id.comment_view)).getChildCount() == 0);

		// Deleting one's own post needs the confirm dialog's positive button.
		row(lv, R.id.content_tv, "my own post").findViewById(R.id.delete_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> row(lv, R.id.content_tv, "my own post") == null);
		// contains compares the store's post list with the maps held here, so only the own post
		// may be gone.
		assertTrue(!backend.store.shared("post").contains(mine) && backend.store.shared("post").contains(theirs));
	}

	/** Runs the screen the caller started last and hands its result back to the caller. */
	static <T extends Activity> T open(Activity caller, Class<T> screen, Consumer<T> use) {
		// started consumes the caller's next started intent, so each open matches exactly one
		// start.
		Intent i = started(caller);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(screen, i).setup().get();
		use.accept(a);
		// use must have closed the screen; otherwise no result exists to hand back.
		assertTrue(a.isFinishing());
		// Delivers the finished screen's result code and intent to the caller's result handling,
		// as the platform would on return.
		shadowOf(caller).receiveResult(i, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		return a;
	}

	/** Picks the gallery pictures at the positions in the image picker the caller started. */
	static void pick(Activity caller, int... positions) {
		// The picker reads the gallery only with this permission granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
		// The picker lists the files photo put in the gallery folder.
		open(caller, MultiImageSelectorActivity.class, m -> {
			GridView g = (GridView) m.findViewById(R.id.image_gv);
			// The grid's cells appear only after the picker's query and layout run on the looper.
			await(() -> g.getChildCount() > 0);
			// Each position must be a laid-out child of the grid, because getChildAt only reaches
			// views on screen.
			for (int p : positions)
				g.performItemClick(g.getChildAt(p), p, p);
			// The header's right button confirms the selection and closes the picker.
			m.findViewById(R.id.right_btn_tv).performClick();
		});
	}

	/** A post with photos, previewed and trimmed, goes up from the circle header and shows in another user's feed. */
	@Test
	public void publish() throws Exception {
		photo("p1");
		photo("p2");
		signIn("13800000360");
		MainActivity a = circleTab();
		// On the circle tab the header's right button starts the post screen.
		a.findViewById(R.id.right_btn_tv).performClick();
		Intent i = started(a);
		assertEquals(CirclePublishActivity.class.getName(), i.getComponent().getClassName());
		CirclePublishActivity p = Robolectric.buildActivity(CirclePublishActivity.class, i).setup().get();
		((EditText) p.findViewById(R.id.content_et)).setText("first walk outside");
		p.findViewById(R.id.add_iv).performClick();
		pick(p, 0, 1);
		ViewGroup images = (ViewGroup) p.findViewById(R.id.add_images_ll);
		assertEquals(3, images.getChildCount()); // two pictures and the add button
		// Tapping the second picture opens the preview on it, so the preview's title reads "2/2".
		images.getChildAt(1).findViewById(R.id.selected_iv).performClick();
		open(p, CirclePublishPhotoActivity.class, v -> {
			assertEquals("2/2", ((HeaderView) v.findViewById(R.id.headerView)).getTitle());
			v.findViewById(R.id.right_btn_tv).performClick();
			v.findViewById(R.id.left_btn_tv).performClick();
		});
		assertEquals(2, images.getChildCount());
		p.findViewById(R.id.submit_btn).performClick();
		// This is the store's own list, so it fills in once the upload completes.
		List<Map<String, Object>> posts = backend.store.shared("post");
		await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// Moving the clock 1300 ms on runs the screen's delayed close after the success toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertTrue(p.isFinishing());
		// The test expects the new post at index 0.
		Map<String, Object> post = posts.get(0);
		assertEquals("first walk outside", post.get("content"));
		List<String> uploaded = (List<String>) post.get("images");
		assertEquals(1, uploaded.size());
		// The uploaded image name must be a key of the store's files map, which shows the file
		// itself reached the backend.
		assertTrue(backend.store.files.containsKey(uploaded.get(0)));
		ListView own = ((PullToRefreshListView) a.findViewById(R.id.circle_found_lv)).getRefreshableView();
		await(() -> row(own, R.id.content_tv, "first walk outside") != null);

		// A second signIn replaces the saved user, so the new MainActivity shows the feed as that
		// user.
		signIn("13800000361");
		MainActivity b = circleTab();
		ListView lv = ((PullToRefreshListView) b.findViewById(R.id.circle_found_lv)).getRefreshableView();
		await(() -> row(lv, R.id.content_tv, "first walk outside") != null);
		View row = row(lv, R.id.content_tv, "first walk outside");
		assertEquals("nick0360", text(row, R.id.username_tv));
		ViewGroup pics = (ViewGroup) row.findViewById(R.id.pic_list_gv);
		assertEquals(1, pics.getChildCount());
		pics.getChildAt(0).findViewById(R.id.pic_iv).performClick();
		Intent viewer = started(b);
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		// The image viewer gets the post's image addresses in the "images" extra, and the first
		// must contain the uploaded name.
		assertTrue(viewer.getStringArrayExtra("images")[0].contains(uploaded.get(0)));
	}

	/** The circle tab of a fresh MainActivity turned to its questions page; returns that page's list. */
	private ListView questions(MainActivity a) {
		// The second top tab holds the question list. It is switched to before the header button
		// is used, so that button starts the question screen.
		a.findViewById(R.id.top_tab2).performClick();
		await(() -> a.findViewById(R.id.circle_askanswer_lv) != null);
		return ((PullToRefreshListView) a.findViewById(R.id.circle_askanswer_lv)).getRefreshableView();
	}

	/** A question with a photo goes to a doctor picked by title from the circle header, and joins the questions page. */
	@Test
	public void ask() throws Exception {
		photo("x-ray");
		// Two doctors with different titles are stored, and only the one under the expanded title
		// is picked.
		Map<String, Object> zhao = backend.store.addDoctor("Dr Zhao", "呼吸内科主任医师", "Respiratory", "City Hospital");
		backend.store.addDoctor("Dr Wang", "呼吸内科副主任医师", "Respiratory", "City Hospital");
		signIn("13800000370");
		MainActivity a = circleTab();
		ListView lv = questions(a);
		a.findViewById(R.id.right_btn_tv).performClick();
		Intent i = started(a);
		assertEquals(CircleAskAnswerPublishActivity.class.getName(), i.getComponent().getClassName());
		CircleAskAnswerPublishActivity p = Robolectric.buildActivity(CircleAskAnswerPublishActivity.class, i).setup().get();
		((EditText) p.findViewById(R.id.content_et)).setText("Wheezing after exercise?");
		p.findViewById(R.id.add_iv).performClick();
		pick(p, 0);
		p.findViewById(R.id.setting_doctor_fl).performClick();
		open(p, CircleAskAnswerDoctorActivity.class, d -> {
			// The title group must be expanded before its doctors can be tapped.
			ExpandableListView ev = expand(d, "呼吸内科主任医师");
			tap(ev, "Dr Zhao");
			// A visible check mark shows the pick was taken. The left button then closes the
			// picker and returns the choice.
			await(() -> row(ev, R.id.nickname_tv, "Dr Zhao").findViewById(R.id.isChecked_iv).getVisibility() == View.VISIBLE);
			d.findViewById(R.id.left_btn_tv).performClick();
		});
		// The chosen doctor's name is shown on the question screen.
		assertEquals("Dr Zhao", text(p.getWindow().getDecorView(), R.id.answer_doctor_tv));
		p.findViewById(R.id.submit_btn).performClick();
		List<Map<String, Object>> asked = backend.store.shared("question");
		await(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertTrue(p.isFinishing());
		Map<String, Object> q = asked.get(0);
		assertEquals("Wheezing after exercise?", q.get("content"));
		// The stored question's doctor list holds the picked doctor's usercode.
		assertEquals(zhao.get("usercode"), kids(q, "doctors").get(0).get("usercode"));
		assertTrue(backend.store.files.containsKey(((List<String>) q.get("images")).get(0)));
		await(() -> row(lv, R.id.tv_question, "Wheezing after exercise?") != null);
	}

	/** Search finds a question; in its detail the asker answers the doctor, which the list counts, then deletes that reply and the question. */
	@Test
	public void questionAndAnswer() {
		// The other user's question names no doctor, while the signed-in user's question is
		// addressed to Dr Li and already has his reply.
		Map<String, Object> li = backend.store.addDoctor("Dr Li", "主任医师", "Respiratory", "City Hospital");
		String other = (String) backend.store.addUser("13800000380", "nick0380", Util.md5("x")).get("userId");
		CircleApi.addQuestion(backend.store, other, "Which inhaler is best?", "");
		String me = (String) signIn("13800000381").get("userId");
		Map<String, Object> q = CircleApi.addQuestion(backend.store, me, "Cough at night", (String) li.get("usercode"));
		CircleApi.addReply(backend.store, q, (String) li.get("usercode"), "Keep the bedroom cool");
		MainActivity a = circleTab();
		ListView lv = questions(a);
		await(() -> row(lv, R.id.tv_question, "Cough at night") != null && row(lv, R.id.tv_question, "Which inhaler is best?") != null);
		// tv_count shows the number of replies, here the doctor's single reply.
		assertEquals("1", text(row(lv, R.id.tv_question, "Cough at night"), R.id.tv_count));

		// The keyword field on the main screen does not search itself; clicking it starts the
		// search screen.
		a.findViewById(R.id.keyword_et).performClick();
		open(a, CircleAskAnswerSearchActivity.class, s -> {
			EditText keyword = (EditText) s.findViewById(R.id.keyword_et);
			keyword.setText("night");
			// Sending the search action stands in for pressing search on the keyboard.
			keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			ListView found = ((PullToRefreshListView) s.findViewById(R.id.circle_askanswer_lv)).getRefreshableView();
			await(() -> row(found, R.id.tv_question, "Cough at night") != null);
			// The search for "night" must leave out the other question.
			assertNull(row(found, R.id.tv_question, "Which inhaler is best?"));
			s.findViewById(R.id.cancle_tv).performClick();
		});

		detail(a, lv, d -> {
			assertEquals("指定医生：Dr Li", text(d.getWindow().getDecorView(), R.id.question_doctor_tv));
			ListView replies = (ListView) d.findViewById(R.id.reply_list_ev);
			await(() -> row(replies, R.id.reply_content_tv, "Keep the bedroom cool") != null);
			View answer = row(replies, R.id.reply_content_tv, "Keep the bedroom cool");
			assertEquals("Dr Li", text(answer, R.id.reply_username_tv));
			// Clicking the doctor's reply sets it as the target, so the sent text is shown with
			// the reply prefix and his name, as awaited below.
			replies.performItemClick(answer, replies.getPositionForView(answer), 0);
			((EditText) d.findViewById(R.id.reply_content_et)).setText("Thanks, doctor");
			d.findViewById(R.id.send_btn).performClick();
			await(() -> row(replies, R.id.reply_content_tv, "回复Dr Li:Thanks, doctor") != null);
			d.findViewById(R.id.left_btn_tv).performClick();
		});
		// The count rises to 2 after the detail screen closes, which shows its result made the
		// question list update.
		await(() -> "2".equals(text(row(lv, R.id.tv_question, "Cough at night"), R.id.tv_count)));
		// The new reply is stored second, after the doctor's, with the asker's usercode.
		assertEquals(me, kids(q, "replies").get(1).get("usercode"));

		detail(a, lv, d -> {
			ListView replies = (ListView) d.findViewById(R.id.reply_list_ev);
			await(() -> row(replies, R.id.reply_content_tv, "回复Dr Li:Thanks, doctor") != null);
			View mine = row(replies, R.id.reply_content_tv, "回复Dr Li:Thanks, doctor");
			// The long-click listener is called directly with the row and its position, then the
			// confirm dialog is accepted.
			replies.getOnItemLongClickListener().onItemLongClick(replies, mine, replies.getPositionForView(mine), 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Both the store and the shown reply list must drop back to the doctor's reply alone.
			await(() -> kids(q, "replies").size() == 1 && replies.getAdapter().getCount() == 1);
			// The header's right button deletes the question once its confirm dialog is accepted.
			d.findViewById(R.id.right_btn_tv).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			await(d::isFinishing);
			quiet(); // the delete is answered before the closed screen's result reloads the list behind it
		});
		// The question must be gone from the store and from the list behind the closed screen.
		await(() -> !backend.store.shared("question").contains(q) && row(lv, R.id.tv_question, "Cough at night") == null);
	}

	/** Opens the detail of the listed question and runs it. */
	private static void detail(MainActivity a, ListView lv, Consumer<CircleAskAnswerDetailActivity> use) {
		// The question's text is fixed here, so the helper opens only that question's detail.
		View item = row(lv, R.id.tv_question, "Cough at night");
		lv.performItemClick(item, lv.getPositionForView(item), 0);
		open(a, CircleAskAnswerDetailActivity.class, use);
	}

	/** Nothing is published without text; the doctor picker takes three doctors at most. */
	@Test
	public void publishRules() {
		signIn("13800000390");
		// The counts are taken first so the end of the test can show nothing was stored.
		int posts = backend.store.shared("post").size(), questions = backend.store.shared("question").size();
		// Submitting with empty text only toasts. It has no await because the refusal happens on
		// the spot.
		Robolectric.setupActivity(CirclePublishActivity.class).findViewById(R.id.submit_btn).performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		// All four doctors share one title, so one group holds them all.
		for (int i = 0; i < 4; i++)
			backend.store.addDoctor("Dr Q" + i, "住院医师", "Respiratory", "City Hospital");
		CircleAskAnswerPublishActivity p = Robolectric.setupActivity(CircleAskAnswerPublishActivity.class);
		// The reset keeps the earlier identical toast from passing this check.
		ShadowToast.reset();
		p.findViewById(R.id.submit_btn).performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.setting_doctor_fl).performClick();
		open(p, CircleAskAnswerDoctorActivity.class, d -> {
			ExpandableListView ev = expand(d, "住院医师");
			for (int i = 0; i < 4; i++)
				tap(ev, "Dr Q" + i);
			// The fourth tap is refused with the limit toast.
			assertEquals("最多只能向三个医生提问", ShadowToast.getTextOfLatestToast());
			d.findViewById(R.id.left_btn_tv).performClick();
		});
		// Only the first three picks are kept, and their names are joined with ";".
		assertEquals("Dr Q0;Dr Q1;Dr Q2", text(p.getWindow().getDecorView(), R.id.answer_doctor_tv));
		assertEquals(posts, backend.store.shared("post").size());
		assertEquals(questions, backend.store.shared("question").size());
	}

	/** The row of the doctor title in the picker's list, scrolled into view once the titles are in. */
	private static View group(ExpandableListView ev, String title) {
		// at[0] holds the found group index and stays -1 until then. Once it is set the loop
		// stops, so setSelectedGroup is called a single time, and that scrolls the group into
		// view.
		int[] at = { -1 };
		await(() -> {
			for (int g = 0; g < ev.getExpandableListAdapter().getGroupCount() && at[0] < 0; g++)
				if (title.equals(((CircleDoctorsAdapter.DoctorAdapterBean) ev.getExpandableListAdapter().getGroup(g)).positional))
					ev.setSelectedGroup(at[0] = g);
			// The title list loads asynchronously. The check passes only once that group's row is
			// laid out.
			return row(ev, R.id.group_tv, title) != null;
		});
		return row(ev, R.id.group_tv, title);
	}

	/** Taps the listed doctor of the given name, scrolled into view once loaded. */
	private static void tap(ExpandableListView ev, String name) {
		await(() -> {
			// Every loaded child is scanned for the name. setSelectedChild scrolls to it only when
			// its group is expanded, so the check can pass only after expansion.
			for (int g = 0; g < ev.getExpandableListAdapter().getGroupCount(); g++)
				for (int c = 0; c < ev.getExpandableListAdapter().getChildrenCount(g); c++)
					if (name.equals(((Doctor) ev.getExpandableListAdapter().getChild(g, c)).getNickname()) && ev.isGroupExpanded(g))
						ev.setSelectedChild(g, c, true);
			return row(ev, R.id.nickname_tv, name) != null;
		});
		View doctor = row(ev, R.id.nickname_tv, name);
		ev.performItemClick(doctor, ev.getPositionForView(doctor), 0);
		// Idling runs whatever the click posted to the looper before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the doctor title group to load its doctors; returns the picker's list. */
	private static ExpandableListView expand(Activity d, String title) {
		ExpandableListView ev = (ExpandableListView) d.findViewById(R.id.doctor_list_ev);
		View group = group(ev, title);
		// Clicking the group row expands it and loads its doctors.
		ev.performItemClick(group, ev.getPositionForView(group), 0);
		return ev;
	}

	/** Without the server the doctor picker still lists the titles it loaded last. */
	@Test
	public void titlesOffline() throws Exception {
		signIn("13800000359");
		backend.store.addDoctor("Dr Sun", "主治医师", "Respiratory", "City Hospital");
		// The first picker loads the titles online. The second, built offline, must still list the
		// same title from what it loaded before.
		CircleAskAnswerDoctorActivity d = Robolectric.setupActivity(CircleAskAnswerDoctorActivity.class);
		group((ExpandableListView) d.findViewById(R.id.doctor_list_ev), "主治医师");
		offline(() -> {
			// offline drops the app's client, so this picker's requests go to a port where nothing
			// listens.
			CircleAskAnswerDoctorActivity offline = Robolectric.setupActivity(CircleAskAnswerDoctorActivity.class);
			group((ExpandableListView) offline.findViewById(R.id.doctor_list_ev), "主治医师");
		});
	}
}
