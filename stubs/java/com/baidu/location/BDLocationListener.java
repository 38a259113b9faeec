// Stand-in for the Baidu location SDK's BDLocationListener (not served).
package com.baidu.location;

public interface BDLocationListener {

	/**
	 * Called on the main thread with each fix (or a TypeNone location when there is none).
	 */
	void onReceiveLocation(BDLocation location);
}
