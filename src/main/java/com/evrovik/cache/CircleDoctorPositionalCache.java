/*
 * Keeps one DoctorModel in an ACache opened under the tag "CircleDoctorPositionalCache", stored
 * and read under a key with the same text.
 */
package com.evrovik.cache;

import android.content.Context;

import com.evrovik.mode.DoctorModel;

public class CircleDoctorPositionalCache extends BaseCache<DoctorModel> {
    private String key = "CircleDoctorPositionalCache";

    public CircleDoctorPositionalCache(Context context) {
        super(context, "CircleDoctorPositionalCache");
    }

    @Override
    public void save(DoctorModel model) {
        aCache.put(key, model);
    }

    @Override
    public DoctorModel get() {
        // The stored object is cast back, so only a DoctorModel should ever be saved under this
        // key.
        return (DoctorModel) aCache.getAsObject(key);
    }

}
