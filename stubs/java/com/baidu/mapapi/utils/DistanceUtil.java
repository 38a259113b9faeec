// Stand-in for the Baidu map SDK's DistanceUtil (not served): great-circle distance.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

	private static final double EARTH_RADIUS_M = 6371008.8;

	/**
	 * Metres between a and b on a sphere (haversine); NaN when either is null.
	 */
	public static double getDistance(LatLng a, LatLng b) {
		if (a == null || b == null) {
			return Double.NaN;
		}
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
