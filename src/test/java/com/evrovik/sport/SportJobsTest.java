/*
 * Runs the daily pedometer screen, the six-minute walk and the hourly step job under Robolectric
 * against the JobTest fake backend. Each test signs in, seeds the backend store, calls pedometer()
 * to register an accelerometer and bind the step service, and then feeds steps with walk(), which
 * advances the main looper's clock between sensor events. hour() and at() move the default zone
 * and the app's shared date formats so that "now" falls at a chosen hour. restoreZone puts the
 * zone back after every test. Results are checked on screen, in the backend store, in the local
 * SportMeasure table and in the application's pending sync count.
 */
package com.evrovik.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.EvroVikApplication;
import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.DailySportMeasureActivity;
import com.evrovik.activity.DailySportReportActivity;
import com.evrovik.activity.SexMiniteDetectionActivity;
import com.evrovik.activity.SexMiniteHistoryActivity;
import com.evrovik.dao.SportMeasure;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.SportMeasureService;
import com.evrovik.service.SportAlarmService;
import com.evrovik.service.SportCalculateService;
import com.evrovik.step.BinderStepService;
import com.evrovik.step.StepCountDownTimer;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.step.CircleStepView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import server.Store;

/**
 * Daily steps, the six-minute walk and the hourly step upload. The step package runs
 * instrumented, so the pedometer's clock is the looper's and a walk is fed in simulated time.
 */
@Config(instrumentedPackages = "com.evrovik.step")
public class SportJobsTest extends JobTest {

	/**
	 * Read when JUnit creates the instance for a test, so it holds the zone that was in force
	 * before that test shifted it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		// The formats in Util are static and outlive a test, so both they and the default zone
		// must be reset or a shifted hour would leak into the next test.
		at(zone);
	}

	@Test
	public void dailyStepsCountLiveAndReportTheWeek() {
		// The returned userId keys every per-user list in the backend store.
		String uid = (String) signIn("13800000331").get("userId");
		// The list is live, so adding to it seeds the server's history directly. Today's row
		// carries a dailyActivity of 3600, which the screen must show as 01:00:00.
		List<Map<String, Object>> days = backend.store.list(uid, "daily");
		days.add(Store.map("id", 1L, "date", LocalDate.now().minusDays(1).toString(), "steps", 3000, "kilometers", 2d, "dailyActivity", 0));
		days.add(Store.map("id", 2L, "date", LocalDate.now().toString(), "steps", 1200, "kilometers", 0.8d, "dailyActivity", 3600));
		// Set up before the activity is built, so that the screen's bind to the step service
		// already resolves.
		SensorManager sm = pedometer();
		ActivityController<DailySportMeasureActivity> c = Robolectric.buildActivity(DailySportMeasureActivity.class).setup();
		DailySportMeasureActivity a = c.get();
		CircleStepView pace = (CircleStepView) a.findViewById(R.id.pace_view);
		// The server rows arrive asynchronously, so the ring's count is polled until today's 1200
		// appears.
		await(() -> "1200".equals(pace.getPaceCount()));
		assertEquals("01:00:00", text(a.getWindow().getDecorView(), R.id.activie_time_tv));
		assertEquals("0.8", text(a.getWindow().getDecorView(), R.id.kilometer_tv));

		a.findViewById(R.id.startStop_btn).performClick();
		// Twenty regular steps of 500 ms. The exact live count is not fixed because the detector
		// withholds the first steps, so only more than ten is required.
		walk(sm, 20, 500);
		int steps = Integer.parseInt(text(a.getWindow().getDecorView(), R.id.step_tv));
		assertTrue(steps > 10);
		// The ring adds the live count to the 1200 steps stored for today.
		assertEquals(String.valueOf(1200 + steps), pace.getPaceCount());

		a.findViewById(R.id.right_btn_tv).performClick();
		DailySportReportActivity r = Robolectric.buildActivity(DailySportReportActivity.class, started(a)).setup().get();
		// The week's total is 3000 + 1200 = 4200, and the asserted average of 600 is that total
		// over seven days.
		await(() -> "4200".equals(text(r.getWindow().getDecorView(), R.id.total_step_tv)));
		assertEquals("600", text(r.getWindow().getDecorView(), R.id.day_average_tv));

		// leaving the screen hands the counted steps to the step job
		a.finish();
		// Pausing is what hands the steps over. startedService then checks that the last started
		// service resolves to SportCalculateService before the sync count is compared.
		c.pause();
		startedService(SportCalculateService.class);
		assertEquals(steps, ((EvroVikApplication) a.getApplication()).getSyncSteps());
	}

	@Test
	public void pedometerIgnoresShakingAndCountsFromTheEighthRegularStep() {
		signIn("13800000332");
		SensorManager sm = pedometer();
		DailySportMeasureActivity a = Robolectric.setupActivity(DailySportMeasureActivity.class);
		a.findViewById(R.id.startStop_btn).performClick();
		// Thirty steps of 100 ms each are too fast to count as walking, so the label stays empty.
		walk(sm, 30, 100);
		View root = a.getWindow().getDecorView();
		assertEquals("", text(root, R.id.step_tv));
		// the count shown after each regular step: nothing until the eighth, then one by one
		List<String> shown = new ArrayList<>();
		// The label is recorded after each of twelve regular steps so that the first counted step
		// can be located.
		for (int i = 0; i < 12; i++) {
			walk(sm, 1, 500);
			shown.add(text(root, R.id.step_tv));
		}
		// Every label before the first "8" must be empty. For example, if "8" first shows at index
		// 7, the last label is 8 + 11 - 7 = 12, one more for each later step.
		int first = shown.indexOf("8");
		assertTrue(first > 0 && shown.subList(0, first).stream().allMatch(String::isEmpty));
		assertEquals(String.valueOf(8 + 11 - first), shown.get(11));
	}

	@Test
	public void sixMinuteWalkIsTimedCountedSavedAndListed() throws Exception {
		String uid = (String) signIn("13800000341").get("userId");
		SensorManager sm = pedometer();
		SexMiniteDetectionActivity a = Robolectric.setupActivity(SexMiniteDetectionActivity.class);
		Button go = (Button) a.findViewById(R.id.start_or_stop_btn);
		go.performClick();
		// Right after start the countdown shows the full six minutes.
		assertEquals("06:00", text(a.getWindow().getDecorView(), R.id.time_count_tv));
		walk(sm, 20, 500);
		String steps = ((CircleStepView) a.findViewById(R.id.pace_view)).getPaceCount();
		assertTrue(Integer.parseInt(steps) > 10);
		// six minutes later: the countdown is put at its last second
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.container_fl);
		// The fragment's timer is private, so reflection reaches it. Setting one second left lets
		// the next tick end the walk instead of waiting six simulated minutes.
		java.lang.reflect.Field t = f.getClass().getDeclaredField("sixMiniteCountDownTimer");
		t.setAccessible(true);
		((StepCountDownTimer) t.get(f)).setRemainMillis(1000);
		// The button label changes once the countdown has finished.
		await(() -> "确定".equals(go.getText().toString()));
		assertEquals("00:00", text(a.getWindow().getDecorView(), R.id.time_count_tv));

		// Confirming saves the walk, and the label returns to its start text once the save
		// completes.
		go.performClick();
		await(() -> "开始".equals(go.getText().toString()));
		Map<String, Object> six = backend.store.list(uid, "six").get(0);
		assertEquals(steps, String.valueOf(six.get("steps")));
		// Saving also records today's date in the app preferences under sixMiniteDetectionDate.
		assertEquals(LocalDate.now().toString(), PUtil.getInstance(a).getString("sixMiniteDetectionDate", ""));

		a.findViewById(R.id.right_btn_tv).performClick();
		SexMiniteHistoryActivity h = Robolectric.buildActivity(SexMiniteHistoryActivity.class, started(a)).setup().get();
		h.findViewById(R.id.search_btn).performClick();
		// The no-data view hides once the history search has returned rows.
		await(() -> h.findViewById(R.id.nodata_tv).getVisibility() == View.GONE);
		ListView lv = ((PullToRefreshListView) h.findViewById(R.id.detection_history_lv)).getRefreshableView();
		// The list gets no real layout pass, so its rows are populated by hand before they are
		// read.
		shadowOf(lv).populateItems();
		assertEquals(steps + "步", text(lv, R.id.step_count_tv));
		assertEquals(six.get("meters") + "米", text(lv, R.id.meters_tv));
	}

	@Test
	public void hourlyJobSavesTheCountedStepsAndUploadsTheDay() throws Exception {
		String uid = (String) signIn("13800000581").get("userId");
		// Noon is chosen because the step job behaves differently at night, as the next test
		// checks at three o'clock.
		at(hour(12));
		Application app = RuntimeEnvironment.getApplication();
		// the app started the alarm service when it started
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SportAlarmService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(SportAlarmService.class, started).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		await(() -> alarms.peekNextScheduledAlarm() != null);
		// A trigger time divisible by 3600000 ms lies on a whole UTC hour. Because hour() uses
		// whole-hour offsets, that is also a whole local hour.
		assertEquals(0, alarms.peekNextScheduledAlarm().triggerAtTime % 3600000); // on the hour
		walk(pedometer(), 20, 500);
		// The count the application holds for upload after the walk.
		int steps = ((EvroVikApplication) app).getSyncSteps();

		// the hour strikes
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Idling lets the alarm's receiver run, and the receiver starts SportCalculateService.
		// That service is then located, checked and run by hand.
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildService(SportCalculateService.class, startedService(SportCalculateService.class)).create().startCommand(0, 1);
		await(() -> !backend.store.list(uid, "daily").isEmpty());
		// The uploaded daily row, the local SportMeasure row and the cleared counter together show
		// the steps moved from memory to both stores.
		assertEquals(steps, backend.store.list(uid, "daily").get(0).get("steps"));
		List<SportMeasure> rows = DBHelper.getInstance().getDAOService(SportMeasureService.class).getSportMeasures(LocalDate.now().toString());
		assertEquals(steps, rows.get(0).getSteps().intValue());
		assertEquals(0, ((EvroVikApplication) app).getSyncSteps());
	}

	@Test
	public void stepJobAtNightUploadsNothingAndClearsTheStoredSteps() {
		String uid = (String) signIn("13800000582").get("userId");
		at(hour(3));
		// At three o'clock the job is run directly after a walk, and it must drop the pending
		// steps without storing or uploading them.
		walk(pedometer(), 20, 500);
		Robolectric.buildService(SportCalculateService.class).create().startCommand(0, 1);
		EvroVikApplication app = (EvroVikApplication) RuntimeEnvironment.getApplication();
		await(() -> app.getSyncSteps() == 0);
		assertTrue(DBHelper.getInstance().getDAOService(SportMeasureService.class).getSportMeasures(LocalDate.now().toString()).isEmpty());
		assertTrue(backend.store.list(uid, "daily").isEmpty());
	}

	/** The last service the app started, which must reach the given one. */
	private static Intent startedService(Class<?> c) {
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> all = shadowOf(app).getAllStartedServices();
		Intent i = all.get(all.size() - 1);
		assertEquals(c.getName(), app.getPackageManager().resolveService(i, 0).serviceInfo.name);
		return i;
	}

	/** The phone's accelerometer and the step service that the system binds the screens to. */
	private static SensorManager pedometer() {
		Application app = RuntimeEnvironment.getApplication();
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		BinderStepService s = Robolectric.setupService(BinderStepService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BinderStepService.class), s.onBind(null));
		shadowOf(Looper.getMainLooper()).idle();
		return sm;
	}

	/** Steps of the given length (ms): the vertical acceleration swings 6 m/s² each way, read ten times a step. */
	private static void walk(SensorManager sm, int steps, int ms) {
		for (int k = 0; k < steps * 10; k++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 10));
			float z = 9.81f + 6f * (float) Math.sin(Math.PI * k / 5);
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {0, 0, z}).build());
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A zone where it is now the given hour. */
	private static TimeZone hour(int h) {
		// Adding 36 keeps the sum positive, and the result falls in -12..+11 hours. For example,
		// at 20 UTC with h = 12: (12 - 20 + 36) % 24 - 12 = -8, and 20 - 8 = 12.
		return TimeZone.getTimeZone(ZoneOffset.ofHours((h - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12));
	}

	/** The app's clock formats and the server's dates in the zone. */
	private static void at(TimeZone tz) {
		// Setting the default alone is not enough, because the Util formats already carry their
		// own zone. Each one is set explicitly.
		TimeZone.setDefault(tz);
		for (SimpleDateFormat f : new SimpleDateFormat[] {Util.DATE_FORMAT, Util.DATE_ONLY_FORMAT, Util.DATE_TIME})
			f.setTimeZone(tz);
	}
}
