// Stand-in for the Baidu map SDK's GeoCodeResult (not served): the answer to an address lookup.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
