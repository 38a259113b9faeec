// Stand-in for the Baidu map SDK's GeoCoder (not served): holds the listener for geocode answers.
package com.baidu.mapapi.search.geocode;

/**
 * The app only registers its listener and sends no lookups, so no answer is ever produced.
 */
public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}
}
