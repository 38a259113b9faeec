/*
 * Always builds a fresh AccelerometerStepDetector, so callers never share counter state.
 */
package com.evrovik.step.detector;

/**
 * Gives a new step detector for each counting service.
 */
public class StepDetectorFactory {

	public static IStepDetector getStepDetector() {
		return new AccelerometerStepDetector();
	}
}
