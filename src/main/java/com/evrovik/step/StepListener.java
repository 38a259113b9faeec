/*
 * Callback for step events, with a reset hook for accumulated values.
 */
package com.evrovik.step;

/**
 * StepListener
 */
public interface StepListener {
    public void onStep(int count);
     public void resetValue();
}
