// Stand-in for the NetEase IM SDK's Observer (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Receives one kind of event, always on the main thread.
 */
public interface Observer<T> extends Serializable {
	void onEvent(T t);
}
