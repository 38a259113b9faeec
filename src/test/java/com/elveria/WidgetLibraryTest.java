/*
 * Robolectric tests that drive the library's widgets and cache through their public calls and
 * check what can be observed. They cover cache entries that survive clearing the static cache map,
 * wheel change events, pull-to-refresh listener calls in each mode, and FlowLayout child
 * positions. The layout and drag helpers give each test a real measured size and a synthetic run
 * of touch events at x = 10.
 */
package com.elveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elveria.util.ACache;
import com.elveria.widget.FlowLayout;
import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.elveria.widget.spinnerwheel.AbstractWheel;
import com.elveria.widget.spinnerwheel.WheelVerticalView;
import com.elveria.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.evrovik.cache.IndexRecentVisitCities;
import com.evrovik.weather.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Rules of the com.elveria widget library that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetLibraryTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private static void layout(View v, int w, int h) {
		// Exact measure specs force the given size, so touch coordinates land on known positions.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	/** A finger put down at y, moved to each later y and lifted at the last. */
	private static void drag(View v, int... ys) {
		// Every event has time 0. The first is DOWN, the last is UP and the rest are MOVE, so two
		// ys make a tap.
		for (int i = 0; i < ys.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE, 10, ys[i], 0));
	}

	/** Entries are files in the app's cache folder that a fresh instance reads; null removes; a broken file reads as absent. */
	@Test
	public void cachePersists() throws Exception {
		City c = new City();
		c.city = "Chengdu";
		new IndexRecentVisitCities(ctx).save(c);
		ACache.get(ctx, "notes").put("a/b", "one");
		ACache.get(ctx, "notes").put("a/b", "two");
		ACache.get(ctx, "notes").put("gone", 5);
		ACache.get(ctx, "notes").put("gone", null);
		// Clearing the private static caches map through reflection drops every in-memory
		// instance, so the next ACache.get has to read from disk.
		java.lang.reflect.Field f = ACache.class.getDeclaredField("caches");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear(); // the app restarted
		// A new IndexRecentVisitCities still finds the saved city, so its storage outlives the
		// cleared map as well.
		assertEquals("Chengdu", new IndexRecentVisitCities(ctx).get().get(0).city);
		assertEquals("two", ACache.get(ctx, "notes").getAsObject("a/b"));
		assertNull(ACache.get(ctx, "notes").getAsObject("gone"));
		File dir = new File(ctx.getCacheDir(), "notes");
		// Only one file is left: "gone" was deleted by the null put, and "a/b" was overwritten in
		// place and stored as a single file despite its slash.
		assertEquals(1, dir.list().length);
		// Replacing the content with a single byte breaks the entry, and the read after it returns
		// null and deletes the file.
		FileOutputStream out = new FileOutputStream(new File(dir, dir.list()[0]));
		out.write(1);
		out.close();
		assertNull(ACache.get(ctx, "notes").getAsObject("a/b"));
		assertEquals(0, dir.list().length);
	}

	/** The wheel reports each change of its current item, set or dragged; out of range is ignored unless cyclic. */
	@Test
	public void wheelCurrentItem() {
		WheelVerticalView w = new WheelVerticalView(ctx, null);
		new FrameLayout(ctx).addView(w);
		w.setViewAdapter(new ArrayWheelAdapter<String>(ctx, new String[] { "0", "1", "2", "3", "4", "5" }));
		final List<String> changes = new ArrayList<String>();
		w.addChangingListener((AbstractWheel wheel, int o, int n) -> changes.add(o + ">" + n));
		w.setCurrentItem(2);
		// Setting the same item again, or an index out of range for six items (6 or -1), raises no
		// event.
		w.setCurrentItem(2);
		w.setCurrentItem(6);
		w.setCurrentItem(-1);
		assertEquals("[0>2]", changes.toString());
		layout(w, 200, 500); // five items of 100 px, the current one at 200..300
		drag(w, 250, 260, 350, 350); // down by one item brings the previous one
		drag(w, 380, 380); // a tap on the item below the current one
		assertEquals("[0>2, 2>1, 1>2]", changes.toString());
		drag(w, 250, 260, 850, 850); // dragged past the first item: stops there
		assertEquals(0, w.getCurrentItem());
		w.setCyclic(true);
		// When cyclic, -1 wraps around to the last index, 5.
		w.setCurrentItem(-1);
		assertEquals(5, w.getCurrentItem());
	}

	/** setRefreshing and pulls call the listener as the mode allows; no second call until onRefreshComplete. */
	@Test
	public void pullToRefreshModes() {
		PullToRefreshListView p = new PullToRefreshListView(ctx, null);
		final List<String> calls = new ArrayList<String>();
		p.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> v) {
				calls.add("down");
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> v) {
				calls.add("up");
			}
		});
		layout(p, 480, 800);
		p.setRefreshing();
		// A second setRefreshing during a refresh is ignored, and so is the pull that comes after
		// it.
		p.setRefreshing();
		drag(p, 100, 120, 500, 500);
		assertEquals("[down]", calls.toString());
		p.onRefreshComplete();
		drag(p, 500, 480, 100, 100); // pull up: not in the default mode
		drag(p, 100, 120, 130, 130); // too short a pull
		p.setMode(PullToRefreshBase.Mode.BOTH);
		// In BOTH mode a pull upward calls onPullUpToRefresh.
		drag(p, 500, 480, 100, 100);
		p.onRefreshComplete();
		drag(p, 100, 120, 500, 500);
		p.onRefreshComplete();
		p.setMode(PullToRefreshBase.Mode.DISABLED);
		// In DISABLED mode the same pull that refreshed earlier calls nothing.
		drag(p, 100, 120, 500, 500);
		assertEquals("[down, up, down]", calls.toString());
	}

	/** Children wrap into a new row where the next would not fit. */
	@Test
	public void flowLayoutWraps() {
		FlowLayout f = new FlowLayout(ctx, null);
		for (int w : new int[] { 100, 120, 90, 200 }) {
			// Each child takes up its width plus the 10 px right margin: 110, 130, 100 and 210.
			MarginLayoutParams lp = new MarginLayoutParams(w, 40);
			lp.rightMargin = 10;
			f.addView(new View(ctx), lp);
		}
		f.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		f.layout(0, 0, 250, f.getMeasuredHeight());
		// The first row holds 110 + 130 = 240 of 250 px, adding 100 more would pass 250 so the
		// third child wraps, and 100 + 210 wraps again, which makes three rows of 40 px.
		assertEquals(120, f.getMeasuredHeight());
		// Each pair is the expected left and top; the second child starts at 100 + 10 = 110.
		int[][] at = { { 0, 0 }, { 110, 0 }, { 0, 40 }, { 0, 80 } };
		for (int i = 0; i < at.length; i++)
			assertTrue("child " + i, f.getChildAt(i).getLeft() == at[i][0] && f.getChildAt(i).getTop() == at[i][1]);
	}
}
