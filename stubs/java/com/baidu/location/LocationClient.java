// Stand-in for Baidu location's LocationClient (device location service, not rebuilt): reports Android's last known location, or a TypeNone one when there is none.
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Each call reports one location to the listeners, on the main thread. */
	public void start() {
		// Scan span is ignored, so each call reports once; the real client repeats reports every
		// scan span of 1000 ms or more.
		requestLocation();
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	public void requestLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
		} catch (SecurityException e) {
			// no location permission: reported as no location
		}
		if (last == null) {
			return new BDLocation(BDLocation.TypeNone, 0, 0, null, null);
		}
		int type = LocationManager.GPS_PROVIDER.equals(last.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		String province = null;
		String city = null;
		if (option.isNeedAddress) {
			try {
				List<Address> addresses = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					province = addresses.get(0).getAdminArea();
					city = addresses.get(0).getLocality();
				}
			} catch (IOException e) {
				// no geocoder service: the location has no address
			}
		}
		// Coordinates stay as Android reports them; setCoorType is ignored, while the real client
		// converts to the requested system.
		return new BDLocation(type, last.getLatitude(), last.getLongitude(), province, city);
	}
}
