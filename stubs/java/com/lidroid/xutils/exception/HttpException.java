// Stand-in for the xUtils HTTP library's HttpException (not served): the reason a download failed.
package com.lidroid.xutils.exception;

/**
 * Why a request failed; the cause is the underlying I/O error, if any.
 */
public class HttpException extends Exception {

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
