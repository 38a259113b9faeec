/*
 * Process-wide lazily created registry that hands one IModel to each registered IAsyncListener,
 * synchronously on the calling thread.
 */
package com.evrovik.listener;

import com.evrovik.mode.IModel;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 异步任务监听器管理类
 */
public class ListenerManager {

	/**
	 * Keyed by the listener's class name, so at most one instance per concrete class is held.
	 */
	private Map<String, IAsyncListener> listeners;

	private static ListenerManager listenerManager;

	private ListenerManager() {
		listeners = new ConcurrentHashMap<String, IAsyncListener>();
	}

	public static synchronized ListenerManager getInstance() {

		if (null == listenerManager) {
			listenerManager = new ListenerManager();
		}

		return listenerManager;
	}

	public void regist(IAsyncListener listener) {

		if (null != listener) {

			String listenerName = listener.getClass().getName();

			// A second instance of an already registered class is ignored, and the first one
			// stays.
			if (!listeners.containsKey(listenerName)) {
				listeners.put(listenerName, listener);
			}
		}
	}

	/**
	 * Removes by class name, so any instance of the same class unregisters the stored one.
	 */
	public void unRegist(IAsyncListener listener) {
		if (null != listener) {
			String listenerName = listener.getClass().getName();
			listeners.remove(listenerName);
		}
	}

	/**
	 * The ConcurrentHashMap key set can be iterated while other threads register or unregister,
	 * without ConcurrentModificationException.
	 */
	public void notifyListener(IModel iModel) {

		Set<String> keys = listeners.keySet();
		for (String key : keys) {

			IAsyncListener listener = listeners.get(key);
			listener.process(iModel);
		}

	}

}
