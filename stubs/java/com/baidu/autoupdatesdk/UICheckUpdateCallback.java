// Stand-in for the Baidu auto-update SDK's UICheckUpdateCallback (not served).
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {

	/**
	 * Called on the main thread once the update check has ended.
	 */
	void onCheckComplete();
}
