/*
 * Static helpers over the application context: the "config" preferences and the values stored
 * there, toasts, lazily created shared HttpUtils and BitmapUtils, view inflation, JSON parsing,
 * unit conversion, phone number checks, the local IPv4 address and a list of activities to finish
 * together. Activities added with addActivity stay referenced until closeActivitys finishes them
 * and clears the list.
 */
package com.velmerio.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.velmerio.application.BaseApplication;

public class UIUtils {

	private static HttpUtils httpUtils;
	private static BitmapUtils bitmapUtils;
	private static List<Activity> activitys = new ArrayList<Activity>();

	public static Context getContext() {
		return BaseApplication.getmContext();
	}

	public static SharedPreferences getSpf() {
		return getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static Boolean getFirstLogin() {
		// Reads true until something stores false under "firstlogin".
		return getSpf().getBoolean("firstlogin", true);
	}

	public static String getUsername() {
		// Returns an empty string when no user is stored, for example after logout removes
		// "username".
		return getSpf().getString("username", "");
	}

	public static String getNickname() {
		return getSpf().getString("usernick", "");
	}

	public static void MakeText(String text) {
		Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static HttpUtils getHttpuUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	public static BitmapUtils getBitmapUtils() {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils();
		}
		return bitmapUtils;
	}

	public static View inflate(int id) {
		return View.inflate(getContext(), id, null);
	}

	public static <T> T json2Bean(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public static int dip2px(int dip) {
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5, cut to 5.
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isMobileNO(String mobiles) {
		// Accepts eleven digits starting with 1 and a second digit from 3 to 9, such as
		// "13812345678"; null input throws.
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Four-byte addresses are IPv4 and the first non-loopback one found wins; any
					// error or no match falls back to 127.0.0.1.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "127.0.0.1";
	}

	public static void addActivity(Activity activity) {
		activitys.add(activity);
	}

	public static void closeActivitys() {
		for (Activity activity : activitys) {
			activity.finish();
		}
		activitys.clear();
	}
}
