/*
 * Base for caches that each hold one Serializable model. The constructor opens an ACache under the
 * subclass's tag, and subclasses implement save and get.
 */
package com.evrovik.cache;

import android.content.Context;

import com.elveria.util.ACache;

import java.io.Serializable;

public abstract class BaseCache<T extends Serializable> {
	protected ACache aCache;
	protected Context mContext;
	public BaseCache(Context context ,String tag) {
		this.mContext = context;
		aCache = ACache.get(context,tag);
	}
	public abstract void save(T model);
	public abstract T get();
}
