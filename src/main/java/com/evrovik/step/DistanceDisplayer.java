/*
 * Adds a fixed distance for each step event and pushes the running total to its listeners.
 */
package com.evrovik.step;

import java.util.ArrayList;

/**
 * DistanceDisplayer
 */

public class DistanceDisplayer implements StepListener {
    public DistanceDisplayer() {
        mDistance = 0.00f;

    }


    private ArrayList<Listener> mListeners = new ArrayList<Listener>();

    private int mStepLength = 55;

    float mDistance;

    public void onStep(int count) {
        // Adds 55 / 100000 = 0.00055 once per call, whatever count says.
        mDistance += (float)(mStepLength / 100000.0);
        notifyListener();
    }

    public void addListener(Listener l) {
        mListeners.add(l);
    }

    public void notifyListener() {
        for (Listener listener : mListeners) {
            listener.valueChanged(mDistance);
        }
    }

    public interface Listener {
        public void valueChanged(float value);
    }


    /**
     * Listeners are not told here; they see the reset total at the next step.
     */
    public void resetValue() {
        mDistance = 0f;
    }


}
