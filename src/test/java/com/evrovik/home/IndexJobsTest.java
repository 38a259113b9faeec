/*
 * Robolectric tests of the index tab and its city picker. Each test signs in, fixes the device
 * location with locate, opens the tab with indexTab, and compares the screen against
 * HomeApi.weather for a city's weather id through showsWeatherOf. The Geo shadow replaces
 * Geocoder.getFromLocation, so the app gets back whatever address list locate stored in the static
 * Geo.found. locate therefore has to run before the activity is set up. The picker tests type into
 * IndexSelectCityActivity's search field and read the names left in the list through cities.
 */
package com.evrovik.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.IndexSelectCityActivity;
import com.evrovik.activity.MainActivity;
import com.evrovik.adapter.IndexSelectCityAdapter.IndexCityAdapterBean;
import com.evrovik.cache.IndexRecentVisitCities;
import com.evrovik.cache.MainIndexCache;
import com.evrovik.view.LineView;
import com.evrovik.weather.City;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.HomeApi;

/**
 * Registers Geo as the Geocoder shadow for every test in the class, so the app's geocoding returns
 * only what locate prepared.
 */
@Config(shadows = IndexJobsTest.Geo.class)
public class IndexJobsTest extends JobTest {

	/** The address Android's geocoder finds for any point. */
	@Implements(Geocoder.class)
	public static class Geo {
		/**
		 * Static state shared across tests. Each locate call swaps in a new list, so an address
		 * from an earlier locate does not carry over. An empty list is the no-address case.
		 */
		static List<Address> found = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			// Ignores the coordinates and the max count and returns the stored list as is, so any
			// point resolves to the address locate set.
			return found;
		}
	}

	/** Puts the device at a point whose address is the city and district given (null city: no address). */
	static void locate(String city, String district) {
		Context app = RuntimeEnvironment.getApplication();
		// The permission is granted before the location is placed, so the app's location lookup is
		// not refused for lack of it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		// Fixed coordinates. Geo ignores them, so only the presence of a fix matters.
		l.setLatitude(30.27);
		l.setLongitude(120.15);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The network provider is enabled and given this fix as its last known location, which is
		// the location the app can read back.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
		Geo.found = new ArrayList<>();
		// A null city leaves Geo.found empty. The geocoder then answers with no address, which is
		// the failure path unknownLocationFallsBackToBeijing checks.
		if (city != null) {
			Address a = new Address(Locale.CHINA);
			a.setLocality(city);
			a.setSubLocality(district);
			Geo.found.add(a);
		}
	}

	/** The main screen on the index tab, selected as a user does. */
	static MainActivity indexTab() {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		// Clicking the tab view goes through the same listener a user tap does, rather than
		// switching fragments directly.
		m.findViewById(R.id.tab_index).performClick();
		return m;
	}

	/** Checks that the screen shows the replacement's weather for the city's weather id, with its advice. */
	static void showsWeatherOf(Activity m, String weatherId) {
		@SuppressWarnings("unchecked")
		Map<String, Object> w = (Map<String, Object>) HomeApi.weather("CN" + weatherId).get("data");
		View root = m.findViewById(R.id.main_content);
		// Only this first field is awaited. Once the PM index matches, the remaining fields are
		// asserted at once.
		await(() -> w.get("pm_index").equals(text(root, R.id.pm25index)));
		assertEquals(w.get("dress_conditions"), text(root, R.id.dressing_tv));
		assertEquals(w.get("Sport_conditions"), text(root, R.id.suit_sport_tv));
		// The data's "℃" is expected on screen as "°", so a temperature ending in "℃" must show
		// with "°" instead.
		assertEquals(((String) w.get("temperature")).replace("℃", "°"), text(root, R.id.weather_temputer_tv));
		int bi = Integer.parseInt((String) w.get("breathe_index"));
		String[] outdoor = {"建议多做运动", "可以适当运动", "减少运动强度", "减少户外活动", "停止户外运动"};
		// Advice is chosen in bands of 50 of breathe_index: (bi - 1) / 50 gives 0 for 1..50, 1 for
		// 51..100, and so on, capped at 4. For example, bi 120 gives 119 / 50 = 2, the third
		// string. A bi of 0 also gives 0, since Java integer division truncates toward zero.
		assertEquals(outdoor[Math.min(4, (bi - 1) / 50)], text(root, R.id.outdoor_tv));
	}

	/** The located city's weather, PM2.5 and advice; the city's name heads the tab, which draws with its icons and temperature lines. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void localWeather() {
		signIn("13800000201");
		locate("杭州市", "西湖区");
		MainActivity m = indexTab();
		showsWeatherOf(m, "101210101");
		// The geocoded locality "杭州市" must head the tab as "杭州". The header text is trimmed before
		// comparing.
		assertEquals("杭州", MainActivity.getHeaderView().getTitle().trim());
		// The cached index data must hold the same PM value the screen shows.
		assertEquals(text(m.findViewById(R.id.main_content), R.id.pm25index), new MainIndexCache(m).get().pm25Index);
		View tab = m.findViewById(R.id.data_view);
		assertNotNull(((ImageView) tab.findViewById(R.id.iv_todyweather)).getDrawable());
		assertNotNull(((ImageView) tab.findViewById(R.id.weather_05_iv)).getDrawable());
		// Draws the whole tab into a bitmap of its own size. With NATIVE graphics mode the views'
		// drawing code runs for real rather than as a no-op.
		tab.draw(new Canvas(Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888)));
		((LineView) tab.findViewById(R.id.highest_temperature)).setLinePoint(0, 0, 0, 0); // a forecast of 0° throughout
	}

	/** Without a located city the tab says so and shows Beijing. */
	@Test
	public void unknownLocationFallsBackToBeijing() {
		signIn("13800000202");
		locate(null, null);
		MainActivity m = indexTab();
		// The fallback city's weather id. Its data must show even though no address was found.
		showsWeatherOf(m, "101010100");
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertEquals("北京", MainActivity.getHeaderView().getTitle().trim());
	}

	/** Tapping the title opens the picker; the city picked heads the tab, its weather loads and it joins the recent cities. */
	@Test
	public void pickCity() {
		signIn("13800000203");
		locate("杭州市", "西湖区");
		MainActivity m = indexTab();
		showsWeatherOf(m, "101210101");
		TextView title = MainActivity.getHeaderView().getHeaderTitleTv();
		// The touch x lies 40 px past the right edge of the title's left compound drawable, so the
		// event falls on the title text rather than on its icon.
		float x = title.getCompoundDrawables()[0].getBounds().right + 40;
		// A lone ACTION_UP at y 5 is enough for the title's touch handling to open the picker.
		title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		ShadowActivity.IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(IndexSelectCityActivity.class.getName(), pick.intent.getComponent().getClassName());
		IndexSelectCityActivity s = Robolectric.buildActivity(IndexSelectCityActivity.class, pick.intent).setup().get();
		ListView lv = (ListView) s.findViewById(R.id.citys_lv);
		// The full list, more than 40 names, must be in before searching, so the filter below
		// works on loaded data.
		await(() -> cities(lv).size() > 40);
		((EditText) s.findViewById(R.id.keywork_tv)).setText("guangz");
		// "guangz" is a pinyin prefix that must leave exactly one city.
		await(() -> cities(lv).equals(List.of("广州")));
		// The last adapter position is clicked. cities skips rows that are not cities, so the
		// adapter may hold more rows than names.
		int p = lv.getAdapter().getCount() - 1;
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
		assertTrue(s.isFinishing());
		// Hands the picker's own result code and intent back to the main screen, as the system
		// would on its finish.
		shadowOf(m).receiveResult(pick.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		showsWeatherOf(m, "101280101");
		assertEquals("广州", MainActivity.getHeaderView().getTitle());
		List<String> recent = new ArrayList<>();
		for (City c : new IndexRecentVisitCities(m).get())
			recent.add(c.city);
		// The located city comes first and the picked one after it, so the recent list keeps
		// visiting order.
		assertEquals(List.of("杭州", "广州"), recent);
	}

	/** The picker finds cities by the start of their name or of their pinyin. */
	@Test
	public void citySearch() {
		IndexSelectCityActivity s = Robolectric.setupActivity(IndexSelectCityActivity.class);
		ListView lv = (ListView) s.findViewById(R.id.citys_lv);
		await(() -> cities(lv).size() > 40);
		((EditText) s.findViewById(R.id.keywork_tv)).setText("西");
		// A Chinese prefix matches on the start of the name. Both matches must appear, in this
		// order.
		await(() -> cities(lv).equals(List.of("西安", "西宁")));
		((EditText) s.findViewById(R.id.keywork_tv)).setText("shen");
		// A pinyin prefix shared by two cities must return both, in this order.
		await(() -> cities(lv).equals(List.of("沈阳", "深圳")));
	}

	/**
	 * Returns the city names in adapter order. Rows that are not IndexCityAdapterBean, or whose
	 * city is null, are skipped. A list with no adapter yet gives an empty list, so await can poll
	 * it before loading finishes.
	 */
	static List<String> cities(ListView lv) {
		List<String> l = new ArrayList<>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof IndexCityAdapterBean && ((IndexCityAdapterBean) o).city != null)
				l.add(((IndexCityAdapterBean) o).city.city);
		}
		return l;
	}
}
