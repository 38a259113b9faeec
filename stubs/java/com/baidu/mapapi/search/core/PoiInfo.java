// Stand-in for the Baidu map SDK's PoiInfo (not served): a point of interest.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public LatLng location;
	public String address;
}
