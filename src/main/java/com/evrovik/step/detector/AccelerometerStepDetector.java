/*
 * Adapts accelerometer events for StepCounter. Each event is rescaled into one reused
 * three-element buffer and handed to the counter, which keeps its state from event to event after
 * the single Init call in the constructor. Any steps it returns are fanned out to every registered
 * listener.
 */
package com.evrovik.step.detector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.evrovik.step.StepCounter;
import com.evrovik.step.StepListener;

import java.util.ArrayList;

/**
 * Feeds the three accelerometer axes to StepCounter, which finds the peaks. Readings from
 * -range..+range (m/s²) are mapped onto StepCounter's 0..4096 scale; each counted step is handed
 * on as one onStep(1), so counters that ignore the count still see every step.
 */
public class AccelerometerStepDetector implements IStepDetector {

	private static final float SCALE_MAX = 4096.0f;

	private final ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();
	private final StepCounter mCounter = new StepCounter();
	private final float[] mValues = new float[3];
	/** 2g until the sensor's own range is known. */
	private float mRange = 2 * 9.81f;

	public AccelerometerStepDetector() {
		mCounter.Init();
	}

	public void addStepListener(StepListener sl) {
		mStepListeners.add(sl);
	}

	public void setSendsorMaxRange(float range) {
		// A range of zero or less is ignored, which also keeps the divisor 2 * mRange below from
		// being zero.
		if (range > 0)
			mRange = range;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// An event with a null sensor is still counted; only a known sensor of another type is
		// skipped.
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		for (int i = 0; i < 3; i++) {
			// Shifts -range..+range onto 0..4096. With the default range of 19.62, a reading of 0
			// maps to 2048, +19.62 maps to 4096 and -19.62 maps to 0.
			float v = (event.values[i] + mRange) * SCALE_MAX / (2 * mRange);
			// Readings beyond the range are clamped to the ends of the scale.
			mValues[i] = Math.max(0, Math.min(SCALE_MAX, v));
		}
		int steps = mCounter.step_counter(mValues, 3);
		// A result of 3 calls each listener three times with 1.
		for (int s = 0; s < steps; s++) {
			for (StepListener l : mStepListeners) {
				l.onStep(1);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
