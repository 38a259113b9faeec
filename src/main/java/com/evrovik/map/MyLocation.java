/*
 * Wraps the Baidu location client so callers receive LocationInfo snapshots through
 * OnLocationListener. Construction initializes the SDK, configures and starts the client, and
 * creates a GeoCoder, with this object registered as the listener for both. Each fix builds a
 * fresh LocationInfo, stores it in locationInfo and forwards it. A reverse-geocode result later
 * rewrites that same object's address with the nearest POI's address and forwards it again. The
 * isLocate flag records whether anything has been forwarded yet and gates a one-time toast.
 */
package com.evrovik.map;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evrovik.EvroVikApplication;

import java.io.Serializable;
import java.util.List;

public class MyLocation implements BDLocationListener,
		OnGetGeoCoderResultListener {

	private LocationClient mLocationClient = null;
	private LocationInfo locationInfo;
	private double[] oldLatLng = new double[2];
	/**
	 * True until the first forward to a listener; only the reverse-geocode path shows a success or
	 * failure toast while it is still true.
	 */
	private boolean isLocate = true;
	private Context context;
	private GeoCoder geoCoder;

	private OnLocationListener onLocationListener;

	/**
	 * Initializes the SDK before init builds the client and GeoCoder; init also starts the client,
	 * so locating begins as soon as the object exists.
	 */
	public MyLocation() {
		context = EvroVikApplication.getContext();
		SDKInitializer.initialize(context);
		init();
	}

	/**
	 * The no-argument constructor has already started the client, so the listener is set
	 * afterwards; a fix arriving while it is still null is stored but not forwarded.
	 */
	public MyLocation(OnLocationListener onLocationListener) {
		this();
		this.onLocationListener = onLocationListener;
	}

	private void init() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// Conditions of
															// high accuracy
		option.setCoorType("bd09ll");// The format of coordinates,default
										// is'gcj02'
		option.setScanSpan(5000);// Start the positioning service and
									// regularly locating interval
		option.setIsNeedAddress(true);// Address formation of positioning
		option.setNeedDeviceDirect(true);// Device direction
		option.setAddrType("all");
		option.setProdName("MOS");// Product name
		option.setOpenGps(true);// The open GPS

		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(this);
		mLocationClient.setLocOption(option);

		geoCoder = GeoCoder.newInstance();// Geocoding query
		geoCoder.setOnGetGeoCodeResultListener(this);

		start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Null fixes are dropped without forwarding or logging.
		if (location != null) {
			double[] latlng = new double[2];
			latlng[0] = location.getLatitude();// Latitude
			latlng[1] = location.getLongitude();// Longitude

			// A new object is made per fix, so a listener holding an earlier LocationInfo keeps
			// its old values.
			locationInfo = new LocationInfo();

			locationInfo.latLng = latlng;
			// Zero stands in when the fix reports no radius.
			locationInfo.locRadio = location.hasRadius() ? location.getRadius()
					: 0;// Uncertainty of radius
			locationInfo.phoneDirection = location.getDirection();// Phone
																	// orientation
			locationInfo.addrStr = location.getAddrStr();// address information
															// (plain
															// text)
			locationInfo.province = location.getProvince();
			locationInfo.city = location.getCity();
			locationInfo.district = location.getDistrict();
			locationInfo.locType = location.getLocType();
			locationInfo.cityCode = location.getCityCode();

			if (onLocationListener != null) {
				// Only GPS, network and offline fix types count as success; any other locType is
				// still forwarded, but with isLocateSuccess false.
				boolean isLocateSuccess = false;
				if (locationInfo.locType == BDLocation.TypeGpsLocation // GPS
						|| locationInfo.locType == BDLocation.TypeNetWorkLocation // Network
																					// location
						|| locationInfo.locType == BDLocation.TypeOffLineLocation) {
					isLocateSuccess = true;
				}
				// Clears the first-forward flag here without showing a toast.
				if (isLocate) {
					isLocate = false;
				}
				// onLocation runs before code for the same snapshot.
				onLocationListener.onLocation(locationInfo);
				onLocationListener.code(locationInfo.locType, isLocateSuccess);
			}

			logMsg(location);
		}
	}

	/**
	 * Writes a multi-line summary to logcat under the tag MyLocation; speed and satellite count
	 * are added for GPS fixes and the address for network fixes.
	 */
	private void logMsg(BDLocation location) {
		StringBuffer sb = new StringBuffer(256);
		sb.append("time : ");
		sb.append(location.getTime());
		sb.append("\nerror code : ");
		sb.append(location.getLocType());
		sb.append("\nlatitude : ");
		sb.append(location.getLatitude());
		sb.append("\nlontitude : ");
		sb.append(location.getLongitude());
		sb.append("\nradius : ");
		sb.append(location.getRadius());
		if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
			sb.append("\nspeed : ");
			sb.append(location.getSpeed());// 速度 单位：km/h
			sb.append("\nsatellite : ");
			sb.append(location.getSatelliteNumber());// 卫星数目
		} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());
		}
		Log.i("MyLocation", sb.toString());
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	/**
	 * Picks the POI nearest to the geocoded location and lets its address replace
	 * locationInfo.addrStr. Nothing is forwarded when the POI list is null or empty, or when no
	 * fix has set locationInfo yet.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		StringBuffer sb = new StringBuffer();

		sb.append(result.getAddress());// 获取地址信息

		// 获取最近的POI
		PoiInfo dpoi = null;
		List<PoiInfo> poiInfos = result.getPoiList();
		if (poiInfos != null && poiInfos.size() > 0) {
			double distance = Double.MAX_VALUE;

			LatLng slatlng = result.getLocation();
			// POIs without a location are skipped; any located POI beats the Double.MAX_VALUE
			// start, and on equal distances the earlier POI is kept.
			for (PoiInfo poi : poiInfos) {
				if (poi.location != null) {
					double dis = DistanceUtil.getDistance(slatlng, poi.location);
					if (dis < distance) {
						distance = dis;
						dpoi = poi;
					}
				}
			}

			if (locationInfo != null) {

				if (dpoi != null) {
					// A null POI address leaves the address from the last fix in place.
					locationInfo.addrStr = dpoi.address != null ? dpoi.address
							: locationInfo.addrStr;
				}

				// Result of the monitoring
				if (onLocationListener != null) {
					boolean isLocateSuccess = false;
					if (locationInfo.locType == BDLocation.TypeGpsLocation // GPS
							|| locationInfo.locType == BDLocation.TypeNetWorkLocation // Network
																						// location
							|| locationInfo.locType == BDLocation.TypeOffLineLocation) {
						isLocateSuccess = true;
					}
					// onReceiveLocation clears isLocate whenever a listener is set, so this toast
					// appears only if no fix has yet been forwarded to a listener.
					if (isLocate) {
						isLocate = false;
						if (isLocateSuccess) {
							Toast.makeText(context, "定位成功", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
					onLocationListener.onLocation(locationInfo);
					onLocationListener.code(locationInfo.locType,
							isLocateSuccess);
				}
			}
		}

	}

	/**
	 * Mutable snapshot with public fields; the reverse-geocode path edits addrStr on the instance
	 * already handed to the listener.
	 */
	public static class LocationInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public double[] latLng = new double[2]; // Latitude,longitude
		public float locRadio; // Uncertainty of radius
		public float phoneDirection; // Phone direction
		public String addrStr; // Address information
		public String province;
		public String city;
		public String district;
		public String cityCode;
		public int locType; // The results of the location type
	}

	/**
	 * Does nothing when the client is already started, so repeated calls only start it once.
	 */
	public void start() {
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	/**
	 * Zeroes oldLatLng, then asks the client for a fix, which arrives through onReceiveLocation.
	 */
	public void request() {
		oldLatLng[0] = 0;
		oldLatLng[1] = 0;
		if (mLocationClient != null) {
			mLocationClient.requestLocation();
		} else {
			Log.d("MyLocation", "locClient is null or not started");
		}
	}

	/**
	 * The offline request is issued only while the client is started.
	 */
	public void requestOffline() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestOfflineLocation();
		}
	}

	/**
	 * Stops the client and unregisters this object, so calling start afterwards would not deliver
	 * fixes here.
	 */
	public void destroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(this);
		}
	}

	/**
	 * Unlike destroy, this keeps this object registered, so start can resume delivery.
	 */
	public void stop() {
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	public LocationClient getmLocationClient() {
		return mLocationClient;
	}

	public OnLocationListener getOnLocationListener() {
		return onLocationListener;
	}

	public void setOnLocationListener(OnLocationListener onLocationListener) {
		this.onLocationListener = onLocationListener;
	}

	/**
	 * Both methods are called for each forwarded fix and again after a reverse-geocode result,
	 * onLocation first.
	 */
	public interface OnLocationListener {
		public void onLocation(LocationInfo locationInfo);

		public void code(int locationCode, boolean isLocateSuccess);
	}

}
