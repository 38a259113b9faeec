/*
 * Stores one RecordCarouseModel under the key "recordCarouseCache" in an ACache opened with the
 * same tag.
 */
package com.evrovik.cache;

import android.content.Context;

import com.evrovik.mode.RecordCarouseModel;

public class RecordCarouseCache extends BaseCache<RecordCarouseModel> {
    private String key = "recordCarouseCache";

    public RecordCarouseCache(Context context) {
        super(context, "recordCarouseCache");
    }

    @Override
    public synchronized void save(RecordCarouseModel model) {
        // Synchronized on this instance, so saves and reads through one object happen one at a
        // time.
        aCache.put(key, model);
    }

    @Override
    public synchronized RecordCarouseModel get() {
        return (RecordCarouseModel) aCache.getAsObject(key);
    }
}
