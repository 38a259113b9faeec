// Stand-in for the NetEase IM SDK's AbortableFuture (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk;

/**
 * A request the in-process service has already settled: code 200 with its result, or a failure
 * code. The callback set on it hears the outcome on the main thread unless aborted first.
 */
public class AbortableFuture<T> {
	private final int code;
	private final T result;
	private boolean aborted;

	public AbortableFuture(int code, T result) {
		this.code = code;
		this.result = result;
	}

	/**
	 * onException is never called here, unlike the SDK, which reports thrown errors through it.
	 */
	public void setCallback(final RequestCallback<T> callback) {
		NIMClient.post(new Runnable() {
			public void run() {
				if (aborted || callback == null)
					return;
				if (code == 200)
					callback.onSuccess(result);
				else
					callback.onFailed(code);
			}
		});
	}

	public boolean abort() {
		aborted = true;
		return true;
	}
}
