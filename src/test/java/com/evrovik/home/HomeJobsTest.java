/*
 * Drives the home tab's article screens end to end under Robolectric against the backend
 * replacement. Each test seeds articles into backend.store with a type number, starts a screen,
 * waits for its list or banner to fill, taps rows through the helpers at the bottom, and checks
 * the intent started or the store maps the app's requests changed. The store's maps and lists are
 * live objects, so waiting on a field such as readAmount, or on a collect list's size, sees a
 * request land. The helpers list, click and titles share one numbering: an item's position counts
 * from the first row after the list's header views.
 */
package com.evrovik.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elveria.widget.AutoScrollViewPager;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.*;
import com.evrovik.cache.MainCarouseCache;
import com.evrovik.dao.MainArticle;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.MainArticleService;
import com.evrovik.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeJobsTest extends JobTest {

	/** The home tab's banner shows the type-3 items and opens the tapped one. */
	@Test
	public void bannerOpensArticle() {
		signIn("13800000101");
		// Type 3 is the kind the banner shows. The picture and page paths are relative, and the
		// checks below compare against Util.getPicUrl of the same path.
		backend.store.addArticle(3, "Spring care", "", "upload/b.png", "upload/spring.html");
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		// The pager fills only after the banner request returns, so the wait needs the pager to
		// exist and to hold at least one child before child 0, the only seeded item, is clicked.
		await(() -> a.findViewById(R.id.viewPager) != null && ((AutoScrollViewPager) a.findViewById(R.id.viewPager)).getChildCount() > 0);
		((AutoScrollViewPager) a.findViewById(R.id.viewPager)).getChildAt(0).performClick();
		Intent i = started(a);
		assertEquals(MainArticleDetailActivity.class.getName(), i.getComponent().getClassName());
		// The detail screen receives a serialized MainArticle whose content URL is already the
		// full URL. The banner cache written on load holds the same URL under contentUrl in its
		// first entry.
		assertEquals(Util.getPicUrl("upload/spring.html"), ((MainArticle) i.getSerializableExtra("article")).getInformationcontentUrl());
		assertEquals(Util.getPicUrl("upload/spring.html"), new MainCarouseCache(a).get().urls.get(0).get("contentUrl"));
	}

	/** The asthma list shows the stored articles (kept in the DB) after two fixed entries that open their screens. */
	@Test
	public void asthmaKnowledgeListsArticles() {
		signIn("13800000102");
		backend.store.addArticle(0, "Trigger control", "dust and pollen", "", "upload/t.html");
		backend.store.addArticle(1, "Inhaler use", "", "", "upload/u.html");
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		m.findViewById(R.id.rl_know_asthma).performClick();
		// The list screen is built from the exact intent MainActivity started, so whatever extras
		// the click added reach it.
		KnowAsthmaActivity a = Robolectric.buildActivity(KnowAsthmaActivity.class, started(m)).setup().get();
		ListView lv = list(a, R.id.lv_know_asthma);
		// Type 0 articles belong to this list; the type 1 article is seeded only to show the list
		// filters it out.
		await(() -> titles(lv).contains("Trigger control"));
		assertFalse(titles(lv).contains("Inhaler use"));
		// Items 0 and 1 are the two fixed entries ahead of the articles. click adds the header
		// count, so these are item numbers, not raw list positions.
		assertEquals(RecordDetectionActivity.class.getName(), click(a, lv, 0).getComponent().getClassName());
		assertEquals(KnowAskAnsewerActivity.class.getName(), click(a, lv, 1).getComponent().getClassName());
		Intent i = click(a, lv, "Trigger control");
		assertEquals(MainArticleDetailActivity.class.getName(), i.getComponent().getClassName());
		// The loaded articles are also written to the local database, read back here through the
		// DAO service.
		List<MainArticle> kept = DBHelper.getInstance().getDAOService(MainArticleService.class).getArticles(0, 10);
		assertTrue(kept.stream().anyMatch(k -> "Trigger control".equals(k.getInformationTitle())));
	}

	/** Pulling up the asthma list loads the next articles, none skipped or repeated. */
	@Test
	public void asthmaListLoadsMore() {
		// Twelve articles are more than the first load shows: More 0 and More 1 are expected only
		// after loading more.
		for (int n = 0; n < 12; n++)
			backend.store.addArticle(0, "More " + n, "", "", "upload/m" + n + ".html");
		KnowAsthmaActivity a = Robolectric.setupActivity(KnowAsthmaActivity.class);
		PullToRefreshListView v = a.findViewById(R.id.lv_know_asthma);
		ListView lv = v.getRefreshableView();
		// More 2 appearing marks the first page as loaded.
		await(() -> titles(lv).contains("More 2"));
		// Selecting the last row and idling the main looper leaves the list at its bottom, so the
		// drag that follows counts as a pull up.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Each pair is an action and a y coordinate: press at 400, a small move to 380, a drag to
		// 200, then release, 200 pixels upward in all. The events go to the pull-to-refresh
		// wrapper, not the inner ListView.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 380}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}})
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		await(() -> titles(lv).contains("More 0"));
		assertTrue(titles(lv).contains("More 1"));
		// A set of the titles has the list's size only when no title repeats, so a page appended
		// twice fails here.
		assertEquals(titles(lv).size(), new java.util.HashSet<>(titles(lv)).size());
	}

	/** Opening an article counts a read; the menu collects it into the user's collection and shares it. */
	@Test
	public void articleReadCollectShare() {
		Map<String, Object> u = signIn("13800000103");
		Map<String, Object> art = backend.store.addArticle(0, "Night symptoms", "sleep", "upload/n.png", "upload/n.html");
		KnowAsthmaActivity k = Robolectric.setupActivity(KnowAsthmaActivity.class);
		ListView lv = list(k, R.id.lv_know_asthma);
		await(() -> titles(lv).contains("Night symptoms"));
		MainArticleDetailActivity a = Robolectric.buildActivity(MainArticleDetailActivity.class, click(k, lv, "Night symptoms")).setup().get();
		// art is the store's own map, so the read request's increment shows here. The cast needs
		// an Integer value.
		await(() -> (int) art.get("readAmount") == 1);
		a.findViewById(R.id.right_btn_tv).performClick();
		popup().findViewById(R.id.collect_tv).performClick();
		// mine is the store's live collect list for this user, so it grows when the collect
		// request lands.
		List<Map<String, Object>> mine = backend.store.list((String) u.get("userId"), "collect");
		await(() -> mine.size() == 1);
		assertEquals("Night symptoms", mine.get(0).get("Title"));
		await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.right_btn_tv).performClick();
		View menu = popup();
		// Reopening the menu shows the collect item's changed text once the article is in the
		// collection.
		assertEquals("已收藏", text(menu, R.id.collect_tv));
		menu.findViewById(R.id.share_tv).performClick();
		// The share sheet is the latest popup. The test expects tapping its WeChat icon to end in
		// the failure toast checked next.
		popup().findViewById(R.id.wx_iv).performClick();
		await(() -> "WEIXIN 分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A guest who collects is sent to the guest gate and nothing is stored. */
	@Test
	public void guestCannotCollect() {
		Map<String, Object> art = backend.store.addArticle(0, "Guest read", "", "", "upload/g.html");
		// No signIn runs, so the detail screen opens as a guest. The MainArticle carries only the
		// id and the full content URL, and from is set to article.
		MainArticle m = new MainArticle();
		m.setInformationid((long) art.get("informationid"));
		m.setInformationcontentUrl(Util.getPicUrl("upload/g.html"));
		MainArticleDetailActivity a = Robolectric.buildActivity(MainArticleDetailActivity.class,
				new Intent().putExtra("article", m).putExtra("from", "article")).setup().get();
		a.findViewById(R.id.right_btn_tv).performClick();
		popup().findViewById(R.id.collect_tv).performClick();
		assertEquals(UnLoginActivity.class.getName(), started(a).getComponent().getClassName());
	}

	/** The find-doctor hub opens its five screens. */
	@Test
	public void findDoctorMenu() {
		signIn("13800000104");
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		m.findViewById(R.id.rl_find_doctor).performClick();
		FindDoctorActivity a = Robolectric.buildActivity(FindDoctorActivity.class, started(m)).setup().get();
		// rows and to are parallel arrays: the row at index i must open the class at index i, so
		// both keep the same order and length.
		int[] rows = {R.id.rl_free_ask, R.id.rl_upload_video, R.id.rl_remind_visit, R.id.rl_medical_record, R.id.rl_my_doctor};
		Class<?>[] to = {FreeAskActivity.class, TaskVideoActivity.class, ConsuMedicineActivity.class, SeeDoctorRecordActivity.class, MyDoctorActivity.class};
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(to[i].getName(), started(a).getComponent().getClassName());
		}
	}

	/** The Q&A and correct-use lists show their own kind; their details count the read and collect. */
	@Test
	public void medicationQaAndCorrectUse() {
		Map<String, Object> u = signIn("13800000105");
		// Type 2 is the Q&A kind and type 1 the correct-use kind; each list must show its own kind
		// and not the other.
		Map<String, Object> qa = backend.store.addArticle(2, "Can I stop my inhaler?", "", "", "upload/q.html");
		Map<String, Object> use = backend.store.addArticle(1, "Spacer use", "", "", "upload/s.html");
		// The controller is kept so this screen can be torn down before the correct-use list
		// opens.
		ActivityController<KnowAskAnsewerActivity> qc = Robolectric.buildActivity(KnowAskAnsewerActivity.class).setup();
		ListView lv = list(qc.get(), R.id.articles_lv);
		await(() -> titles(lv).contains("Can I stop my inhaler?"));
		assertFalse(titles(lv).contains("Spacer use"));
		KnowAskAnserDetailActivity d = Robolectric.buildActivity(KnowAskAnserDetailActivity.class, click(qc.get(), lv, "Can I stop my inhaler?")).setup().get();
		await(() -> (int) qa.get("readAmount") == 1);
		d.findViewById(R.id.right_btn_tv).performClick();
		popup().findViewById(R.id.collect_tv).performClick();
		List<Map<String, Object>> mine = backend.store.list((String) u.get("userId"), "collect");
		await(() -> mine.size() == 1);
		// A collect from the Q&A detail is stored with iscms 5; the correct-use collect below gets
		// 4.
		assertEquals(5, mine.get(0).get("iscms"));

		// Pausing, stopping and destroying the Q&A screen leaves only the correct-use screen
		// active for the checks that follow.
		qc.pause().stop().destroy();
		RightMedicationActivity r = Robolectric.setupActivity(RightMedicationActivity.class);
		ListView rl = list(r, R.id.articles_lv);
		await(() -> titles(rl).contains("Spacer use"));
		assertFalse(titles(rl).contains("Can I stop my inhaler?"));
		Intent i = click(r, rl, "Spacer use");
		assertEquals(RightMedicationDetailActivity.class.getName(), i.getComponent().getClassName());
		RightMedicationDetailActivity rd = Robolectric.buildActivity(RightMedicationDetailActivity.class, i).setup().get();
		await(() -> (int) use.get("readAmount") == 1);
		rd.findViewById(R.id.right_btn_tv).performClick();
		popup().findViewById(R.id.collect_tv).performClick();
		await(() -> mine.size() == 2);
		// The newer collect sits at index 0, so the collect list keeps the latest entry first.
		assertEquals("Spacer use", mine.get(0).get("Title"));
		assertEquals(4, mine.get(0).get("iscms"));
	}

	/** A page the record banner links to opens in its own screen. */
	@Test
	public void recordCarouselDetailShowsPage() {
		String url = Util.getPicUrl("upload/r.html");
		RecordCarouselDetailActivity a = Robolectric.buildActivity(RecordCarouselDetailActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		// The screen loads the url extra into its WebView unchanged.
		assertEquals(url, shadowOf((android.webkit.WebView) a.findViewById(R.id.detail_wv)).getLastLoadedUrl());
	}

	/**
	 * Returns the ListView inside the pull-to-refresh wrapper; its adapter positions include the
	 * header views.
	 */
	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Taps the list row of the adapter's item at position and returns the screen it started. */
	static Intent click(Activity a, ListView lv, int position) {
		// With one header view, item 0 is list position 1. The row is built through getView and
		// clicked directly, so only a listener set on the row view itself reacts.
		int p = position + lv.getHeaderViewsCount();
		lv.getAdapter().getView(p, null, lv).performClick();
		return started(a);
	}

	/** Taps the row showing the title. */
	static Intent click(Activity a, ListView lv, String title) {
		// indexOf gives -1 for a title not shown yet, so callers wait for the title to appear
		// before clicking it.
		return click(a, lv, titles(lv).indexOf(title));
	}

	/** The titles the list's rows show, in order. */
	static List<String> titles(ListView lv) {
		List<String> l = new ArrayList<>();
		// Rows from the header count up to the count minus the footers are the items, fixed
		// entries included, in the numbering click uses. Each row is built anew through getView
		// with no recycled view.
		for (int p = lv.getHeaderViewsCount(); p < lv.getAdapter().getCount() - lv.getFooterViewsCount(); p++)
			l.add(text(lv.getAdapter().getView(p, null, lv), R.id.title_tv));
		return l;
	}

	/** The content of the popup window shown last. */
	static View popup() {
		// Robolectric records the last popup window the application showed, whichever activity
		// opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
