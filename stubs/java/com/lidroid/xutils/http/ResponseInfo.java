// Stand-in for the xUtils HTTP library's ResponseInfo (not served): the result of a finished request.
package com.lidroid.xutils.http;

/**
 * Holds what a finished request produced, e.g. the downloaded file.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
