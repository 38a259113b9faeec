/*
 * Checks, under Robolectric and without the backend, the app's helpers that the job tests rely on:
 * the md5 and token formula, preferences surviving a simulated restart, the list adapter's
 * operations and row recycling, time conversions in a fixed zone, and what the dialog helpers hand
 * their listener. Each test stands alone; two of them reset statics by reflection so nothing from
 * another application carries over.
 */
package com.evrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovik.activity.EditPrescribedMedicationActivity;
import com.evrovik.adapter.DialogListItemAdapter;
import com.evrovik.auth.User;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.DialogUtil.Menu;
import com.evrovik.util.PUtil;
import com.evrovik.util.TimeUtil;
import com.evrovik.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Rules of the app's base layer (com.evrovik.util, adapter) that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

	/** md5 is lower-case hex with its leading zeros, of the UTF-8 bytes; the token is the backend's formula. */
	@Test
	public void md5AndToken() throws Exception {
		// The empty string's well-known digest; the second digest begins with eight zeros, showing
		// leading zeros are kept, and the third covers multi-byte UTF-8 input.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Util.md5(""));
		assertEquals("0000000018e6137ac2caab16074784a6", Util.md5("jk8ssl"));
		assertEquals("a7bac2239fcdcb3a067903d8077c4a07", Util.md5("中文"));
		Application app = RuntimeEnvironment.getApplication();
		java.lang.reflect.Field f = User.class.getDeclaredField("putil");
		f.setAccessible(true);
		f.set(null, PUtil.getInstance(app)); // not a previous test's application
		// The expected token hashes this saved id, a plus, the id's last eight characters, another
		// plus and User.getTimestamp(), so it matches only if getToken read the id saved here.
		PUtil.getInstance(app).saveString("userId", "u20240512abcdefgh");
		String token = User.getToken();
		byte[] d = MessageDigest.getInstance("MD5").digest(("u20240512abcdefgh+abcdefgh+" + User.getTimestamp()).getBytes("UTF-8"));
		// %032x pads the BigInteger's lower-case hex to 32 digits, the same form md5 is expected
		// to return.
		assertEquals(String.format("%032x", new java.math.BigInteger(1, d)), token);
	}

	/** Saved settings are on disk: an app restarted (prefs read afresh) sees them; remove forgets. */
	@Test
	public void settingsSurviveRestart() throws Exception {
		PUtil p = PUtil.getInstance(RuntimeEnvironment.getApplication());
		p.saveString("userId", "u1");
		p.saveInt("height", 172);
		p.saveBoolean("isNeedShowWelcomePagers", false);
		p.saveString("loginName", "13800000001");
		p.remove("loginName");
		// ContextImpl caches SharedPreferences per process in this static map; emptying it means
		// the values below must come from the file.
		java.lang.reflect.Field f = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear(); // the process is gone: nothing cached in memory
		PUtil q = PUtil.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("u1", q.getString("userId", ""));
		assertEquals(172, q.getInt("height", 0));
		assertFalse(q.getBoolean("isNeedShowWelcomePagers", true));
		// The removed key falls back to the default, so remove deleted it on disk rather than
		// storing an empty value.
		assertEquals("none", q.getString("loginName", "none"));
	}

	/** A list screen's adapter: rows follow setList, addAll, remove and clear; a row shows its item. */
	@Test
	public void adapterListOperations() {
		DialogListItemAdapter a = new DialogListItemAdapter(RuntimeEnvironment.getApplication());
		List<Menu> page = new ArrayList<Menu>(Arrays.asList(new Menu(1, "A"), new Menu(2, "B")));
		a.setList(page);
		// The adapter keeps the caller's list itself, so addAll and remove below change page too.
		assertSame(page, a.getList());
		a.addAll(Arrays.asList(new Menu(3, "C")));
		assertEquals(3, a.getCount());
		a.remove(0);
		a.remove(5); // out of range: ignored
		assertEquals(2, a.getCount());
		// After removing index 0 the rows are B and C, so index 1 is the Menu with id 3.
		assertEquals(3, a.getItem(1).id);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		android.view.View row = a.getView(0, null, parent);
		assertEquals("B", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		// Passing the row back as convertView returns that same view rebound to the new item, as a
		// recycling list would.
		assertSame(row, a.getView(1, row, parent)); // recycled row, rebound
		assertEquals("C", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		a.clear();
		assertEquals(0, a.getCount());
		a.setList(null);
		assertEquals(0, a.getCount());
	}

	/** The conversions the device sync, drug times and article dates use, in the app's own zone. */
	@Test
	public void timeConversions() {
		TimeZone old = TimeZone.getDefault();
		// Pinned to a UTC+8 zone so each expected number below is fixed; finally restores the old
		// default for other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			// Seconds since the epoch, as a String; text that doesn't parse gives an empty string
			// rather than an exception.
			assertEquals("1709597350", TimeUtil.date2TimeStamp("2024-03-05 08:09:10", "yyyy-MM-dd HH:mm:ss"));
			assertEquals("", TimeUtil.date2TimeStamp("soon", "yyyy-MM-dd HH:mm:ss"));
			assertEquals("2024-03-05 08:09:10", TimeUtil.convertTime(1709597350));
			assertEquals("2024-03-05 08:09", TimeUtil.convertTimeYearMonthDay(1709597350));
			// The full form gives the same instant in milliseconds; the date-only form gives local
			// midnight, 29350 s (8 h 9 min 10 s) earlier; unparseable text gives 0.
			assertEquals(1709597350000L, (long) TimeUtil.strToLongTime("2024-03-05 08:09:10"));
			assertEquals(1709568000000L, (long) TimeUtil.strToLongTime("2024-03-05"));
			assertEquals(0L, (long) TimeUtil.strToLongTime("?"));
			assertEquals("2024-03-05", TimeUtil.getMonthAndDateAndYear("2024-03-05 08:09:10"));
			// The argument is 95 quarter hours, i.e. 23 h 45 min in milliseconds, shown as hours
			// and minutes.
			assertEquals("23:45", TimeUtil.getTimeMinitorAndHour(95 * 15 * 60 * 1000L));
			// drug times sort by time of day, early morning ones too
			List<String> times = new ArrayList<String>(Arrays.asList("20:00", "07:30", "12:00", "00:15"));
			java.util.Collections.sort(times, EditPrescribedMedicationActivity.timeComparator);
			assertEquals(Arrays.asList("00:15", "07:30", "12:00", "20:00"), times);
		} finally {
			TimeZone.setDefault(old);
		}
	}

	/** Dialog results: a picked row, a date keeping its time of day, a time keeping its date; the caller's calendar stays. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void dialogResults() {
		// A plain Activity is enough as the dialogs' context; the listener stores what a positive
		// click delivers, and a negative click stores "no".
		android.app.Activity act = Robolectric.setupActivity(android.app.Activity.class);
		final Object[] got = new Object[1];
		DialogUtil.OnDialogEvent l = new DialogUtil.OnDialogEvent() {
			@Override
			public void onPositiveButtonClick(Object o) {
				got[0] = o;
			}

			@Override
			public void onNegativeButtonClick(Object o) {
				got[0] = "no";
			}
		};
		List<Menu> menus = Arrays.asList(new Menu(7, "Daily"), new Menu(9, "Weekly"));
		DialogUtil.showSingleChoiceDialog(act, "Every", menus, l);
		// Clicking row 1 delivers the Menu object itself, not its id or label.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertSame(menus.get(1), got[0]);
		Calendar cal = Calendar.getInstance();
		// Calendar months count from 0, so 2 is March here and 11 below is December.
		cal.set(2024, 2, 5, 10, 30, 0);
		DialogUtil.showDateDialog(act, cal, l);
		DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dd.updateDate(2023, 11, 31);
		dd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive click's result is delivered through the looper, so it is idled before
		// got[0] is read.
		shadowOf(Looper.getMainLooper()).idle();
		Calendar c = (Calendar) got[0];
		// The date dialog hands back a new Calendar with the picked date and the caller's hour and
		// minute, and the caller's calendar keeps its old day.
		assertNotSame(cal, c);
		assertEquals("2023-12-31 10:30", String.format("%tF %<tR", c));
		assertEquals(5, cal.get(Calendar.DAY_OF_MONTH));
		// Only the time picker is driven here, so the result keeps the caller's date and takes the
		// picked hour and minute.
		DialogUtil.showDateTimeDialog(act, cal, l);
		TimePickerDialog td = (TimePickerDialog) ShadowDialog.getLatestDialog();
		td.updateTime(7, 5);
		td.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-03-05 07:05:00", String.format("%tF %<tT", (Calendar) got[0]));
		// The negative button reaches onNegativeButtonClick, which the listener records as "no".
		DialogUtil.showConfirmDialog(act, "Delete?", "", l);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no", got[0]);
	}
}
