/*
 * Extends CountDownTimer and only forwards its two callbacks to the listener, if one is set. Ticks
 * given in milliseconds are rounded to seconds before they are passed on.
 */
package com.evrovik.util;

import android.os.CountDownTimer;

/**
 * A countdown that reports to a listener: onTick with the whole seconds left, onStop when time is
 * up. The listener may be set or replaced after start. Callbacks run on the starting thread's
 * looper.
 */
public class MCountDownTimer extends CountDownTimer {

	public interface OnCountDownListener {
		void onTick(long second);

		void onStop();
	}

	private OnCountDownListener listener;

	/** 60 seconds in one-second ticks, the wait before a new SMS code may be asked for. */
	public MCountDownTimer() {
		this(60 * 1000, 1000);
	}

	public MCountDownTimer(long millisInFuture, long countDownInterval) {
		// Both values are in milliseconds.
		super(millisInFuture, countDownInterval);
	}

	public void setOnCountDownListener(OnCountDownListener listener) {
		this.listener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (listener != null)
			listener.onTick((millisUntilFinished + 500) / 1000);
	}

	@Override
	public void onFinish() {
		if (listener != null)
			listener.onStop();
	}

}
