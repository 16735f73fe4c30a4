/*
 * Sets up process-wide services when the app starts: the image loader, the chat SDK, push
 * registration and a location client. Push registration and location results are passed on as
 * broadcasts, so screens learn of them by registering receivers. The public static fields hold
 * state shared between screens for the life of the process.
 */
package com.velmerio.application;

import java.util.List;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.velmerio.bean.Contactsinfo;

public class BaseApplication extends Application {

	/** 定位结果的广播 */
	public static String Action_Name = "com.velmerio.location";
	/** 本次进程中是否已打开过程序 */
	public static boolean isOpenProcedure;
	/** 个人资料已改，我的页面需刷新 */
	public static boolean UpdateInfo;
	/** 通讯录缓存 */
	public static List<Contactsinfo> conList;
	/** 交给图片浏览页的照片列表 */
	public static Object photos;
	/**
	 * Set in onCreate, so getmContext returns null before the application has been created.
	 */
	private static Context mContext;
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		EMChat.getInstance().init(this);
		PushAgent.getInstance(this).enable(new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String registrationId) {
				// Only a signal is sent; the registration id is not put in the intent.
				sendBroadcast(new Intent("callback_receiver_action"));
			}
		});
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				Intent intent = new Intent(Action_Name);
				// The location extra is present only when a fix was obtained, in the form
				// latitude,longitude.
				if (location.getLocType() != BDLocation.TypeNone) {
					intent.putExtra("location", location.getLatitude() + "," + location.getLongitude());
				}
				// These extras are sent even without a fix. Receivers must read the province under
				// the key provice.
				intent.putExtra("hasAddr", location.hasAddr());
				intent.putExtra("provice", location.getProvince());
				intent.putExtra("city", location.getCity());
				sendBroadcast(intent);
			}
		});
	}

	public static Context getmContext() {
		return mContext;
	}
}
