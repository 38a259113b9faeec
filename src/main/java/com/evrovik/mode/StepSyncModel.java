/*
 * Carries a long dailiyActive value, an integer step count and a float kilometer figure.
 */
package com.evrovik.mode;

public class StepSyncModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    public long dailiyActive;
    public int steps;
    public float kilometer;
}
