/*
 * Contract for turning a parameter map into a Request object.
 */
package com.evrovik.request.provider;

import com.evrovik.request.Request;

import java.util.HashMap;

/**
 * 请求提供者
 */
public interface IRequestProvider {

	public Request getRequest(HashMap<String, Object> params);
	
}
