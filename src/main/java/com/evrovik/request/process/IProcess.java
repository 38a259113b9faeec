/*
 * Converts an HTTP reply into an IModel: onSuccess handles a delivered response, and onFailure
 * also receives the error.
 */
package com.evrovik.request.process;

import com.evrovik.mode.IModel;

import org.apache.http.Header;

/**
 * 请求处理接口
 *
 */
public interface IProcess {
    IModel onSuccess(int statusCode, Header[] headers, String responseString);

    IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
}
