// Stand-in for Baidu location's BDLocationListener (device location service, not rebuilt): receives LocationClient's results.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
