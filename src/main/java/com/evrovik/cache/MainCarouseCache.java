/*
 * Stores one MainCarouseModel under the key "mainCarouseCache" in an ACache opened with the same
 * tag.
 */
package com.evrovik.cache;

import android.content.Context;

import com.evrovik.mode.MainCarouseModel;

public class MainCarouseCache extends BaseCache<MainCarouseModel>{

	private String key = "mainCarouseCache";

	public MainCarouseCache(Context context) {
		super(context,"mainCarouseCache");
	}

	// 保存main数据
	@Override
	public synchronized void save(MainCarouseModel model) {
		// Synchronized on this instance only, so two MainCarouseCache objects do not block each
		// other.
		aCache.put(key, model);
	}

	@Override
	public synchronized MainCarouseModel get() {
		return (MainCarouseModel) aCache.getAsObject(key);
	}
}
