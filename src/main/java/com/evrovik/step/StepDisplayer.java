/*
 * Sits between a step detector and the screen. Each batch of steps is added to a running total,
 * stored in the application for later syncing, posted on the EventBus as a StepSyncModel, and only
 * then is the new total sent to the listeners.
 */
package com.evrovik.step;

import com.evrovik.EvroVikApplication;
import com.evrovik.mode.StepSyncModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Sums the detected steps and tells its listeners the running total.
 */
public class StepDisplayer implements StepListener {

	private ArrayList<Listener> mListeners = new ArrayList<Listener>();

	/**
	 * Grows across batches until resetValue; the model below carries only the current batch.
	 */
	private int mCount = 0;

	public void onStep(int count) {
		mCount += count;
		// the steps wait in the application for the step job and go live to the day's total
		StepSyncModel m = new StepSyncModel();
		m.steps = count;
		// Counts 0.00055 km per step, so 1000 steps give 0.55 km.
		m.kilometer = count * 0.00055f;
		((EvroVikApplication) EvroVikApplication.getContext()).addSyncSteps(m.steps, m.kilometer);
		EventBus.getDefault().post(m);
		notifyListener();
	}

	public void addListener(Listener l) {
		mListeners.add(l);
	}

	/**
	 * Listeners always get the running total, never the size of the batch.
	 */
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
