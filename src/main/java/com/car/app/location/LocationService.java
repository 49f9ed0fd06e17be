package com.car.app.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位服务：当前城市名（如"成都"）。
 * 
 * The city comes from the platform LocationManager (last known fix, else one new fix) and the
 * Geocoder. Where there is no provider, no fix, no permission or no Geocoder, nothing is reported:
 * getmCurrentLocation stays "" and the callers fall back to their own default city.
 */
public class LocationService {

	private static final String TAG = "LocationService";

	/** 等待新定位的最长时间 */
	private static final long FIX_TIMEOUT = 30 * 1000;

	private static LocationService mLocationService;

	private Context mContext;

	private LocationManager mLocationManager;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/** 当前城市，未定位时为"" */
	private String mCurrentLocation = "";

	/** 正在定位 */
	private boolean isLocating = false;

	private List<OnGetLocationListener> mListeners = new ArrayList<OnGetLocationListener>();

	/**
	 * 获取单例。The application context is kept, so any context may be passed.
	 */
	public static synchronized LocationService getLocationService(Context context) {
		if (mLocationService == null) {
			mLocationService = new LocationService(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return mLocationService;
	}

	private LocationService(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public String getmCurrentLocation() {
		return mCurrentLocation;
	}

	public void addOnGetLocationListener(OnGetLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeOnGetLocationListener(OnGetLocationListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * 开始定位（异步）。A call while a lookup is running is ignored. The listeners hear back only
	 * when a city was found.
	 */
	public void start() {
		if (isLocating) {
			return;
		}
		if (mLocationManager == null || !Geocoder.isPresent()) {
			Log.i(TAG, "no location manager or geocoder");
			return;
		}
		isLocating = true;
		try {
			Location last = getLastKnownLocation();
			if (last != null) {
				geocode(last);
				return;
			}
			String provider = getEnabledProvider();
			if (provider == null) {
				Log.i(TAG, "no enabled provider");
				isLocating = false;
				return;
			}
			mLocationManager.requestSingleUpdate(provider, mFixListener, Looper.getMainLooper());
			mHandler.postDelayed(mTimeoutRunnable, FIX_TIMEOUT);
		} catch (SecurityException e) {
			// 没有定位权限
			Log.i(TAG, "no location permission");
			isLocating = false;
		} catch (IllegalArgumentException e) {
			isLocating = false;
		}
	}

	/** 各provider中最新的一次定位 */
	private Location getLastKnownLocation() {
		Location best = null;
		for (String provider : mLocationManager.getProviders(true)) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

	/** 网络定位优先，其次GPS */
	private String getEnabledProvider() {
		if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return LocationManager.NETWORK_PROVIDER;
		}
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return LocationManager.GPS_PROVIDER;
		}
		return null;
	}

	private LocationListener mFixListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			mHandler.removeCallbacks(mTimeoutRunnable);
			geocode(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/** 超时未定位：放弃，不回调 */
	private Runnable mTimeoutRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				mLocationManager.removeUpdates(mFixListener);
			} catch (SecurityException e) {
			}
			isLocating = false;
		}
	};

	/**
	 * The Geocoder may go to the network, so it runs on its own thread; the city is handed back
	 * on the main thread.
	 */
	private void geocode(final Location location) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String city = null;
				try {
					List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && addresses.size() > 0) {
						city = getCityName(addresses.get(0));
					}
				} catch (Exception e) {
					Log.i(TAG, "geocoder failed " + e);
				}
				final String result = city;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						isLocating = false;
						if (!TextUtils.isEmpty(result)) {
							mCurrentLocation = result;
							// A copy, so a listener may remove itself while being called.
							for (OnGetLocationListener listener : new ArrayList<OnGetLocationListener>(mListeners)) {
								listener.onGetLocation(mCurrentLocation);
							}
						}
					}
				});
			}
		}, "LocationService").start();
	}

	/**
	 * "成都市" gives "成都"; the municipalities (北京市 ...) have no locality in some geocoders, so
	 * the sub-admin and admin areas are tried next.
	 */
	private String getCityName(Address address) {
		String city = address.getLocality();
		if (TextUtils.isEmpty(city)) {
			city = address.getSubAdminArea();
		}
		if (TextUtils.isEmpty(city)) {
			city = address.getAdminArea();
		}
		if (city != null && city.length() > 2 && city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		return city;
	}

	/**
	 * 定位结果回调，在主线程调用
	 */
	public interface OnGetLocationListener {
		public void onGetLocation(String location);
	}
}
