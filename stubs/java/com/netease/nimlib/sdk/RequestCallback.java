// Stand-in for the NetEase IM SDK's RequestCallback (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk;

/**
 * Outcome of one request, on the main thread: the result, a failure code, or an exception.
 */
public interface RequestCallback<T> {
	void onSuccess(T param);

	void onFailed(int code);

	void onException(Throwable exception);
}
