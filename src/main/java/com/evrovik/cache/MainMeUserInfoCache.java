/*
 * Stores one MainMeModel under the key "MainMeUserInfo" in an ACache opened with the same tag.
 */
package com.evrovik.cache;

import android.content.Context;

import com.evrovik.mode.MainMeModel;

public class MainMeUserInfoCache extends BaseCache<MainMeModel> {

    private String key = "MainMeUserInfo";

    public MainMeUserInfoCache(Context context) {
        super(context, "MainMeUserInfo");
    }

    @Override
    public void save(MainMeModel model) {
        // Unlike the carousel caches, save and get here are not synchronized.
        aCache.put(key, model);
    }

    @Override
    public MainMeModel get() {
        return (MainMeModel) aCache.getAsObject(key);
    }
}
