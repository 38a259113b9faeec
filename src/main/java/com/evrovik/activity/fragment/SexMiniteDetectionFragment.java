/*
 * Runs a six-minute walking test that counts steps while a countdown runs. Start begins a
 * StepCountDownTimer and binds and starts BinderStepService. The service's callback posts step and
 * distance values through mHandler, which updates the circle view and mDistanceValue. Each tick
 * redraws the mm:ss text and the circle progress. When the timer's onStop fires, the step service
 * is stopped and the button is switched to submitting the steps and distance. A SixMiniteModel
 * event with isRefresh restores the start button and stores today's date in preferences.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.auth.Auth;
import com.evrovik.mode.SixMiniteModel;
import com.evrovik.request.SixMiniteSubmitRequest;
import com.evrovik.step.BinderStepService;
import com.evrovik.step.StepCountDownTimer;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.step.CircleStepView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class SexMiniteDetectionFragment extends Fragment implements
		View.OnClickListener {
	private Context mContext;

	private TextView time_count_tv;

	private Button start_or_stop_btn;

	private CircleStepView circlePaceView;// 计步器

	private SixMiniteSubmitRequest sixMiniteSubmitRequest;

	private StepCountDownTimer sixMiniteCountDownTimer;

	/**
	 * Text shown when the test starts; it matches remainMillis.
	 */
	private String remainSecond = "06:00";

	/**
	 * 6 * 60 * 1000 = 360000 ms, used both as the timer length and as the circle's maximum.
	 */
	private long remainMillis = 6 * 60 * 1000;

	private long intervalMillis = 1 * 1000;

	/**
	 * Decides whether a click on the button starts or stops the test.
	 */
	private boolean isRunning;

	private static final int STEPS_MSG = 1;

	private static final int DISTANCE_MSG = 3;

	/**
	 * True from startStepService until stopStepService, so a second start does not bind twice and
	 * a second stop does not unbind twice.
	 */
	private boolean mIsServiceRunning;

	private BinderStepService mService;

	private Auth auth;

	private String mDistanceValue = "0";

	/**
	 * 用于获取计步和距离的Service的ServiceConnection
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Registers the callback as soon as the binder arrives; values then reach the UI only
			// through mHandler.
			mService = ((BinderStepService.StepBinder) service).getService();

			mService.registerCallback(mCallback);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {

			mService = null;
		}
	};

	/**
	 * 获取计步数据的ICallback
	 */
	private BinderStepService.ICallback mCallback = new BinderStepService.ICallback() {

		@Override
		public void stepsChanged(int value) {
			// The step count travels in arg1 of the message.
			mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
		}

		@Override
		public void distanceChanged(float value) {
			// A float cannot go in the int message arguments, so distance is put in a Bundle under
			// "distance".
			Bundle b = new Bundle();
			b.putFloat("distance", value);
			Message msg = mHandler.obtainMessage(DISTANCE_MSG);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STEPS_MSG:
				int mStepValue = msg.arg1;
				
				circlePaceView.setPaceCount(mStepValue+"");
				break;
			case DISTANCE_MSG:
				float mdValue = msg.getData().getFloat("distance");
				 
				// Uses at most two decimals and always a '.' separator, e.g. 1.2345 becomes
				// "1.23", so Double.parseDouble in submit can read it whatever the device locale.
				DecimalFormat df = new DecimalFormat("#.##",
						new DecimalFormatSymbols(Locale.US));
				mDistanceValue = df.format(mdValue);
				
				break;
			default:
				super.handleMessage(msg);
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		auth = new Auth(mContext);
		// One timer per fragment, started and cancelled by the button and cancelled again in
		// onDestroy.
		sixMiniteCountDownTimer = new StepCountDownTimer(remainMillis,
				intervalMillis);

	}

	@Override
	public void onAttach(Activity activity) {
		this.mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.frg_sex_minite_detection,
				container, false);
		start_or_stop_btn = (Button) mainView
				.findViewById(R.id.start_or_stop_btn);
		time_count_tv = (TextView) mainView.findViewById(R.id.time_count_tv);

		circlePaceView = (CircleStepView) mainView.findViewById(R.id.pace_view);

		// The circle's maximum and its progress use the same millisecond scale, so progress shows
		// the share of time remaining.
		circlePaceView.setMax(sixMiniteCountDownTimer.getRemainMillis());

		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		start_or_stop_btn.setOnClickListener(this);

		// The listener is attached here, so the timer has to be created in onCreate first; onStart
		// does nothing.
		sixMiniteCountDownTimer
				.setOnCountDownListener(new StepCountDownTimer.OnCountDownListener() {

					@Override
					public void onTick(long millisUntilFinished) {
						onTimerTick(millisUntilFinished);
					}

					@Override
					public void onStop() {
						onTimerStop();
					}

					@Override
					public void onStart() {
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Any click is ignored when auth.toUnLogined() returns true.
		if (auth.toUnLogined())
			return;

		if (v.getId() == R.id.start_or_stop_btn) {
			if (!isRunning)
				startCountPace();
			else
				stopCountPace();
		}
	}

	private void startCountPace() {
		start_or_stop_btn.setText("停止");
		start_or_stop_btn
				.setBackgroundResource(R.drawable.selector_round_corner_red_btn);
		circlePaceView.setVisibility(View.VISIBLE);

		// Full progress at the start, because progress counts the remaining time down.
		circlePaceView.setProgress(remainMillis);

		circlePaceView.setPaceCount("0");

		Drawable d = getResources().getDrawable(
				R.drawable.minite_clock_icon_big_icon);
		// setCompoundDrawables draws using the bounds as given, so they are set to the icon's own
		// size first.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		time_count_tv.setCompoundDrawables(d, null, null, null);
		time_count_tv.setText(remainSecond);

		sixMiniteCountDownTimer.start();
		startStepService();
		isRunning = true;
	}

	private void stopCountPace() {
		start_or_stop_btn.setText("开始");
		start_or_stop_btn
				.setBackgroundResource(R.drawable.selector_round_corner_green_btn);
		sixMiniteCountDownTimer.cancel();
		stopStepService();
		isRunning = false;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		sixMiniteCountDownTimer.cancel();
		stopStepService();
		if (sixMiniteSubmitRequest != null)
			sixMiniteSubmitRequest.cancel();
		super.onDestroy();
	}

	private void onTimerStop() {
		start_or_stop_btn.setText("确定");
		start_or_stop_btn
				.setBackgroundResource(R.drawable.selector_round_corner_green_btn);
		// Replaces the start/stop handler so later clicks submit the result; onEventMainThread
		// puts this fragment back as the listener.
		start_or_stop_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

		stopStepService();
		isRunning = false;
	}

	private void onTimerTick(long millisUntilFinished) {
		// Splits the remaining time, e.g. 185000 ms gives minute (185000 % 3600000) / 60000 = 3
		// and second (185000 % 60000) / 1000 = 5, and pads each with Util.pad before joining them
		// with ':'.
		long minute = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60);
		long second = (millisUntilFinished % (1000 * 60)) / 1000;

		StringBuffer buffer = new StringBuffer();

		buffer.append(Util.pad(minute) + ":");
		buffer.append(Util.pad(second));
		time_count_tv.setText(buffer.toString());

		circlePaceView.setProgress(millisUntilFinished);

	}

	/**
	 * 启动BinderStepService服务
	 */
	private void startStepService() {
		if (!mIsServiceRunning) {
			mIsServiceRunning = true;
			// Binding delivers the binder for the callback, and startService is also called for
			// the same service.
			mContext.bindService(new Intent(mContext, BinderStepService.class),
					mConnection, Context.BIND_AUTO_CREATE
							+ Context.BIND_DEBUG_UNBIND);

			mContext.startService(new Intent(mContext, BinderStepService.class));

		}
	}

	/** 
	 *终止BinderStepService服务
	 */
	private void stopStepService() {
		// Stops and unbinds whenever startStepService ran, even before onServiceConnected has set
		// mService.
		if (mIsServiceRunning) {
			mContext.stopService(new Intent(mContext, BinderStepService.class));
			mContext.unbindService(mConnection);
			// Cleared here because onServiceDisconnected is not called after an explicit unbind.
			mService = null;
		}
		mIsServiceRunning = false;

	}

	public void onEventMainThread(SixMiniteModel model) {
		// Only refresh events reset the button, restore this fragment as its click handler and
		// save the date under "sixMiniteDetectionDate".
		if (model.isRefresh) {
			start_or_stop_btn.setText("开始");
			start_or_stop_btn
					.setBackgroundResource(R.drawable.selector_round_corner_green_btn);
			start_or_stop_btn.setOnClickListener(this);
			Calendar cal = Calendar.getInstance();
			String date = Util.DATE_ONLY_FORMAT.format(cal.getTime());
			PUtil.getInstance(mContext).saveString(
					"sixMiniteDetectionDate", date);
		}

	}

	private void submit() {
		String paceCount = circlePaceView.getPaceCount();
		// The view's text comes from step values or the "0" set at start; with zero steps nothing
		// is submitted.
		int count = Integer.parseInt(paceCount);
		if (count == 0)
			return;
 
		// "0" unless a distance callback has arrived since the fragment was created.
		double distance = Double.parseDouble(mDistanceValue);

		// Kept in a field so onDestroy can cancel it.
		sixMiniteSubmitRequest = new SixMiniteSubmitRequest(mContext, count,
				distance);
		sixMiniteSubmitRequest.execute();
	}
}
