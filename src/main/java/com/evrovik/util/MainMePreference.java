/*
 * Stores four on/off settings as booleans through the PUtil obtained for the given context, with
 * each getter and setter pair using its own fixed key. If nothing has been saved, the medicine,
 * consultation and push switches read true and the password switch reads false.
 */
package com.evrovik.util;

import android.content.Context;

public class MainMePreference {
    private PUtil putil;
    public static final String SWITCH_USED_MEDICINE = "USED_MEDICINE";
    public static final String SWITCH_CONSULTATION = "CONSULTATION";
    public static final String SWITCH_PUSH_MSG = "PUSH_MSG";
    public static final String SWITCH_PASSWORD = "PASSWORD_SWITCH";

    public MainMePreference(Context mContext) {
        // All accessors go through this one PUtil reference.
        putil = PUtil.getInstance(mContext);
    }

    public boolean getUsedMedicine() {
        return putil.getBoolean(SWITCH_USED_MEDICINE, true);
    }

    public void setUsedMedicine(boolean f) {
        putil.saveBoolean(SWITCH_USED_MEDICINE, f);
    }

    public boolean getConsultation() {
        return putil.getBoolean(SWITCH_CONSULTATION, true);
    }

    public void setConsultation(boolean f) {
        putil.saveBoolean(SWITCH_CONSULTATION, f);
    }

    public boolean getPushMsg() {
        return putil.getBoolean(SWITCH_PUSH_MSG, true);
    }

    public void setPushMsg(boolean f) {
        putil.saveBoolean(SWITCH_PUSH_MSG, f);
    }

    public boolean getPasswordSwitch() {
        return putil.getBoolean(SWITCH_PASSWORD, false);
    }

    public void setPasswordSwitch(boolean f) {
        putil.saveBoolean(SWITCH_PASSWORD, f);
    }

}
