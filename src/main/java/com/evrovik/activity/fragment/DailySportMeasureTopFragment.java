/*
 * Shows today's activity summary: active time, distance, and steps against a goal. Once the view
 * exists, a DailySportMeasureRequest is sent, and its DailySportMeasureModel arrives through
 * EventBus. That model starts LoadDailySteps, which may swap in today's local database totals
 * before filling the views on the main thread. Later StepSyncModel events add step and distance
 * increments on top of what is shown. The handler and timer fields share currSecondTime for a
 * per-second clock, and onDestroy cancels the request, the task and the timer.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.dao.SportMeasure;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.SportMeasureService;
import com.evrovik.mode.DailySportMeasureModel;
import com.evrovik.mode.StepSyncModel;
import com.evrovik.request.DailySportMeasureRequest;
import com.evrovik.util.ThreadUtils;
import com.evrovik.util.Util;
import com.evrovik.widget.LoadingView;
import com.evrovik.widget.step.CircleStepView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DailySportMeasureTopFragment extends Fragment {
	private LoadingView loadingView;
	private LoadDailySteps loadDailySteps;
	private Context mContext;
	private TextView activie_time_tv, kilometer_tv;
	private CircleStepView pace_view;
	/**
	 * Kept so onDestroy can cancel the request that load starts.
	 */
	private DailySportMeasureRequest dailySportMeasureRequest;
	private Timer currTimer;
	/**
	 * Running sum of StepSyncModel distance increments, added to the baseline stored in
	 * kilometer_tv's tag.
	 */
	private float kilometers;
	/**
	 * Active time in seconds, seeded in onPostExecute from the model and reset to 0 by stopTimer.
	 */
	private long currSecondTime = 0;
	private final static int TIMER_MSG = 4;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMER_MSG:// 每秒刷新时间显示
				// Seconds become milliseconds for display; the post-increment shows the current
				// second first and then advances to the next.
				setDailiyActiveTxt(1000 * currSecondTime++);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so events are only received while the
		// fragment is alive.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_daily_sport_measure_top,
				container, false);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		activie_time_tv = (TextView) view.findViewById(R.id.activie_time_tv);
		kilometer_tv = (TextView) view.findViewById(R.id.kilometer_tv);
		pace_view = (CircleStepView) view.findViewById(R.id.pace_view);
		// The ring starts empty until onPostExecute supplies the goal and the step count.
		pace_view.setMax(0);
		pace_view.setProgress(0);
		return view;
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops new events from starting another LoadDailySteps while teardown
		// runs; a cancelled AsyncTask calls onCancelled instead of onPostExecute, so the released
		// views are not touched.
		EventBus.getDefault().unregister(this);
		if (dailySportMeasureRequest != null) {
			dailySportMeasureRequest.cancel();
		}
		if (loadDailySteps != null) {
			loadDailySteps.cancel(true);
		}
		stopTimer();
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Starting the request here guarantees the views exist before the result event can arrive.
		load();
	}

	public void onEventMainThread(DailySportMeasureModel model) {
		loadDailySteps = new LoadDailySteps(model.steps, model.kilometer,
				model.dailiyActive, model.maxSteps);
		// The database query in doInBackground runs off the main thread; each model event starts a
		// new task and replaces the reference to the previous one.
		loadDailySteps.executeOnExecutor(ThreadUtils.THREAD_POOL_EXECUTOR);
	}

	public void onEventMainThread(StepSyncModel model) {
		// The tag holds the kilometer baseline set in onPostExecute. Before it is set, the
		// baseline is taken as 0.
		Object kilometerTag = kilometer_tv.getTag();
		float defaultKilometer = kilometerTag != null ? (Float) kilometerTag : 0f;
		// Example: baseline 1.5 and increments of 0.2 and 0.3 give kilometers of about 0.5, so
		// "#.##" shows "2" and trailing zeros are dropped.
		kilometers += model.kilometer;
		DecimalFormat df = new DecimalFormat("#.##");
		String mDistanceValue = df.format(kilometers + defaultKilometer);
		kilometer_tv.setText(mDistanceValue);

		// The view's pace count text is the running step total, so each sync adds to whatever is
		// on screen; Integer.parseInt throws NumberFormatException if that text is not an integer.
		int steps = Integer.parseInt(pace_view.getPaceCount());
		steps += model.steps;
		pace_view.setPaceCount(steps + "");
		pace_view.setProgress(steps);
	}

	private void load() {
		dailySportMeasureRequest = new DailySportMeasureRequest(mContext);
		dailySportMeasureRequest.execute();
	}

	private void startTimer() {
		currTimer = new Timer();
		currTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Each tick goes through mHandler so that the TextView is updated on the main
				// thread rather than the Timer thread.
				mHandler.sendMessage(mHandler.obtainMessage(TIMER_MSG, 1000, 0));
			}
		}, 0, 1000);
	}

	private void stopTimer() {
		// Clearing currSecondTime means a later startTimer counts from zero unless onPostExecute
		// seeds it again.
		currSecondTime = 0;
		if (currTimer != null) {
			currTimer.cancel();
		}
	}

	private void setDailiyActiveTxt(long length) {
		// length is in milliseconds, and hours wrap at 24. Example: 3725000 gives 1 hour, (3725000
		// % 3600000) / 60000 = 2 minutes and (3725000 % 60000) / 1000 = 5 seconds.
		long hour = length % 86400000L / 3600000L;
		long minutes = length % 3600000L / 60000L;
		long seconds = length % 60000L / 1000L;
		String time = Util.pad(hour) + ":" + Util.pad(minutes) + ":"
				+ Util.pad(seconds);
		activie_time_tv.setText(time);
	}

	/**
	 * Merges the server's daily figures with today's local SportMeasure records, keeping whichever
	 * set has more steps.
	 */
	class LoadDailySteps extends
			AsyncTask<Void, Void, DailySportMeasureModel> {
		private int defaultSteps;
		private float defaultKilometer;
		private long defaultDailiyActive;
		private int maxSteps;

		public LoadDailySteps(int steps, float kilometer, long dailiyActive,
				int maxSteps) {
			this.defaultSteps = steps;
			this.defaultKilometer = kilometer;
			this.defaultDailiyActive = dailiyActive;
			this.maxSteps = maxSteps;
		}

		@Override
		protected void onPostExecute(DailySportMeasureModel model) {

			super.onPostExecute(model);
			loadingView.setVisibility(View.GONE);
			// dailiyActive is in seconds, and the same value seeds currSecondTime so the clock
			// continues from it.
			long length = 1000 * model.dailiyActive;
			currSecondTime = model.dailiyActive;
			setDailiyActiveTxt(length);
			kilometer_tv.setText(new DecimalFormat("#.##").format(model.kilometer));
			// The unrounded distance is stored as the baseline that later StepSyncModel events add
			// to.
			kilometer_tv.setTag(model.kilometer);
			pace_view.setPaceCount(model.steps + "");
			// The goal label is shown only for a positive goal, but setMax runs either way, so a
			// goal of 0 still resets the ring's maximum.
			if (model.maxSteps > 0) {
				pace_view.setPaceMaxCountTip("目标" + model.maxSteps);
			}
			pace_view.setMax(model.maxSteps);
			pace_view.setProgress(model.steps);
		}

		@Override
		protected DailySportMeasureModel doInBackground(Void... params) {
			SportMeasureService sportMeasureService = DBHelper
					.getInstance().getDAOService(SportMeasureService.class);

			DailySportMeasureModel model = new DailySportMeasureModel();
			model.dailiyActive = defaultDailiyActive;
			model.kilometer = defaultKilometer;
			model.steps = defaultSteps;
			model.maxSteps = maxSteps;

			Calendar cal = Calendar.getInstance();
			// Today's date in DATE_ONLY_FORMAT is the key used to select the local records.
			String date = Util.DATE_ONLY_FORMAT.format(cal.getTime());
			List<SportMeasure> list = sportMeasureService
					.getSportMeasures(date);
			int totalStep = 0;
			float totalKm = 0;
			long dailyActivity = 0;
			for (SportMeasure m : list) {
				totalStep += m.getSteps();
				totalKm += m.getKilometer();
			}
			// use the local records when they count more steps
			if (totalStep > defaultSteps) {
				SportMeasure s1 = sportMeasureService.getMaxTime(date);
				SportMeasure s2 = sportMeasureService.getMinTime(date);
				// If either record is missing, the active time stays 0 while steps and distance
				// are still replaced.
				if (s1 != null && s2 != null) {
					Calendar cal1 = Calendar.getInstance();
					// On a ParseException the calendar keeps the current time, so the difference
					// then involves now instead of the record's time.
					try {
						cal1.setTime(Util.DATE_FORMAT.parse(s1.getDatetime()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					Calendar cal2 = Calendar.getInstance();
					try {
						cal2.setTime(Util.DATE_FORMAT.parse(s2.getDatetime()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Active seconds are the span from the earliest to the latest record. Example:
					// 08:00:00 to 10:30:00 gives 9000000 ms / 1000 = 9000.
					dailyActivity = (cal1.getTimeInMillis() - cal2
							.getTimeInMillis()) / 1000;
				}
				model.steps = totalStep;
				model.dailiyActive = dailyActivity;
				model.kilometer = totalKm;

			}
			return model;
		}
	}
}
