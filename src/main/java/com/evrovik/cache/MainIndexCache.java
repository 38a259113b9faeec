/*
 * Stores one WeatherModel under the key "MainIndexFragment" in an ACache opened with the same tag.
 */
package com.evrovik.cache;

import android.content.Context;

import com.evrovik.mode.WeatherModel;

public class MainIndexCache extends BaseCache<WeatherModel> {

	private String key = "MainIndexFragment";

	public MainIndexCache(Context context) {
		super(context,"MainIndexFragment");
	}

	// 保存main数据
	@Override
	public synchronized void save(WeatherModel model) {
		aCache.put(key, model);
	}

	@Override
	public synchronized WeatherModel get() {
		// The cast assumes only a WeatherModel was ever put under this key.
		return (WeatherModel) aCache.getAsObject(key);
	}
}
