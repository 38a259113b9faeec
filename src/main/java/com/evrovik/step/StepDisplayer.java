package com.evrovik.step;

import java.util.ArrayList;

/**
 * Sums the detected steps and tells its listeners the running total.
 */
public class StepDisplayer implements StepListener {

	private ArrayList<Listener> mListeners = new ArrayList<Listener>();

	private int mCount = 0;

	public void onStep(int count) {
		mCount += count;
		notifyListener();
	}

	public void addListener(Listener l) {
		mListeners.add(l);
	}

	public void notifyListener() {
		for (Listener listener : mListeners) {
			listener.stepsChanged(mCount);
		}
	}

	/**
	 * Clears the total and reports the 0 at once.
	 */
	public void resetValue() {
		mCount = 0;
		notifyListener();
	}

	public interface Listener {
		public void stepsChanged(int value);
	}
}
