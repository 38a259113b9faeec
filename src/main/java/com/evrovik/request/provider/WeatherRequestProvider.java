/*
 * Builds a WeatherRequest from the city and district names in a parameter map.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.Request;
import com.evrovik.request.WeatherRequest;

import java.util.HashMap;

public class WeatherRequestProvider extends RequestProvider {

	public static final String CITY_NAME = "cityName";
	public static final String DISTRCT_NAME = "district";

	public WeatherRequestProvider(Context context) {
		super(context);
	}

	@Override
	public Request getRequest(HashMap<String, Object> params) {
		// Both entries are cast to String. A missing key passes null for that argument, and a
		// value of another type throws ClassCastException.
		Request request = new WeatherRequest(mContext, (String) params.get(CITY_NAME),
				(String) params.get(DISTRCT_NAME));
		return request;
	}

}
