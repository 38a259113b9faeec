// Stand-in for the Baidu location SDK's BDLocation (not served): one fix, built from Android's Location and Address.
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Coordinates are WGS84 as Android gives them. Address fields are null without an address.
 */
public class BDLocation {

	/**
	 * These codes are not the Baidu SDK's values, so compare only against these constants.
	 */
	public static final int TypeNone = 0;
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	public static final int TypeOffLineLocation = 3;

	private final Location loc;
	private final Address addr;
	private final int type;

	/**
	 * loc null gives a TypeNone location; offline marks a fix given without asking the providers anew.
	 */
	BDLocation(Location loc, Address addr, boolean offline) {
		this.loc = loc;
		this.addr = addr;
		type = loc == null ? TypeNone : offline ? TypeOffLineLocation
				: LocationManager.GPS_PROVIDER.equals(loc.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
	}

	public int getLocType() {
		return type;
	}

	public double getLatitude() {
		// Coordinates stay WGS84, unlike the Baidu SDK, which gives its own coordinate system.
		return loc == null ? 0 : loc.getLatitude();
	}

	public double getLongitude() {
		return loc == null ? 0 : loc.getLongitude();
	}

	public boolean hasRadius() {
		return loc != null && loc.hasAccuracy();
	}

	public float getRadius() {
		return hasRadius() ? loc.getAccuracy() : 0;
	}

	public float getDirection() {
		return loc != null && loc.hasBearing() ? loc.getBearing() : -1;
	}

	/**
	 * km/h.
	 */
	public float getSpeed() {
		return loc != null && loc.hasSpeed() ? loc.getSpeed() * 3.6f : 0;
	}

	public int getSatelliteNumber() {
		return loc != null && loc.getExtras() != null ? loc.getExtras().getInt("satellites", 0) : 0;
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date(loc == null ? System.currentTimeMillis() : loc.getTime()));
	}

	public String getAddrStr() {
		return addr == null ? null : addr.getAddressLine(0);
	}

	public String getProvince() {
		return addr == null ? null : addr.getAdminArea();
	}

	public String getCity() {
		return addr == null ? null : addr.getLocality() != null ? addr.getLocality() : addr.getSubAdminArea();
	}

	public String getDistrict() {
		return addr == null ? null : addr.getSubLocality();
	}

	/**
	 * Android's address has no city code; the postal code stands in for it.
	 */
	public String getCityCode() {
		return addr == null ? null : addr.getPostalCode();
	}
}
