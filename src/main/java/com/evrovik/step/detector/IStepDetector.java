/*
 * Contract for step detectors. Listeners and the sensor range are set through these methods, and
 * events arrive through the inherited SensorEventListener callbacks.
 */
package com.evrovik.step.detector;

import android.hardware.SensorEventListener;

import com.evrovik.step.StepListener;

/**
 * Turns accelerometer events into steps for its StepListeners.
 */
public interface IStepDetector extends SensorEventListener {

	public void addStepListener(StepListener sl);

	/**
	 * The sensor's maximum range (m/s²), used to scale its readings.
	 */
	public void setSendsorMaxRange(float range);
}
