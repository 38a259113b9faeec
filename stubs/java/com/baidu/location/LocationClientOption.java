// Stand-in for the Baidu location SDK's LocationClientOption (not served): how LocationClient locates.
package com.baidu.location;

/**
 * Only the fix interval, the address lookup and the GPS switch change what the stand-in does; the
 * other settings are accepted and ignored.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	boolean needAddress, openGps;

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored, so fixes stay WGS84, whereas the Baidu SDK converts to the coordinate type asked
	 * for.
	 */
	public void setCoorType(String coorType) {
	}

	/**
	 * Milliseconds between fixes while started; below 1000 only one fix is given per request.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDirect) {
	}

	public void setAddrType(String addrType) {
	}

	public void setProdName(String prodName) {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}
}
