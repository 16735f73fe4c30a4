/*
 * Shared helpers: image display options for the image loader, a check for enabled location
 * providers, and a push notification request. setPush sends type, from and to as query parameters
 * and ignores the reply.
 */
package com.velmerio.utils;

import android.content.Context;
import android.location.LocationManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class BaseTools {

	/** 圆形头像的显示配置 */
	public static DisplayImageOptions getHeardOptions() {
		// Both option sets cache in memory and on disk; this one also rounds corners with a 90
		// pixel radius.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(90)).build();
	}

	/** 大图的显示配置 */
	public static DisplayImageOptions getBigOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** GPS 或网络定位是否打开 */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// True when either GPS or network location is on; false only when both are off.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** 推送通知：type 2 访问了主页，3 推荐了 TA */
	public static void setPush(String type, String from, String to) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("from", from);
		params.addQueryStringParameter("to", to);
		// Both callbacks are empty, so the request is fire-and-forget and a failed push goes
		// unnoticed.
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET,
				"http://server.example/index.php?g=api&m=userpush&a=push", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
}
