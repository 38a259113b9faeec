/*
 * Callback that ListenerManager invokes with each model passed to notifyListener.
 */
package com.evrovik.listener;

import com.evrovik.mode.IModel;

/**
 * 异步任务监听器
 */
public interface IAsyncListener {

	public void process(IModel iModel);
}
