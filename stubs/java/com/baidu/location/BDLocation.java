// Stand-in for Baidu location's BDLocation (device location service, not rebuilt): a position, its address when looked up, and its type.
package com.baidu.location;

public class BDLocation {
	public static final int TypeNone = 0;
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;

	BDLocation(int locType, double latitude, double longitude, String province, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
	}

	/** TypeGpsLocation or TypeNetWorkLocation, or TypeNone when no position is known. */
	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean hasAddr() {
		return province != null;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
