package com.velmerio;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/** Starts the API stand-in once per JVM and runs the main looper while the app waits on it. */
public class TestSupport {

	static {
		ApiServer.start();
	}

	/** Calls the API stand-in as the app does (GET, parameters in the query) and returns the body. */
	public static String api(String query, String... params) {
		try {
			StringBuilder url = new StringBuilder("http://server.example/index.php?g=api&" + query);
			for (int i = 0; i < params.length; i += 2) {
				url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			InputStream in = new URL(url.toString()).openStream();
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** From now on records the URL, query included, of each request sent through HttpURLConnection. */
	public static java.util.List<String> urls() {
		final java.util.List<String> urls = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
		java.net.ResponseCache.setDefault(new java.net.ResponseCache() {
			public java.net.CacheResponse get(java.net.URI uri, String method, java.util.Map<String, java.util.List<String>> headers) {
				urls.add(uri.toString());
				return null;
			}

			public java.net.CacheRequest put(java.net.URI uri, java.net.URLConnection connection) {
				return null;
			}
		});
		return urls;
	}

	/** Fails if one of the URLs carries a password or an SMS code in its query. */
	public static void noCredentialIn(java.util.List<String> urls) {
		if (urls.toString().matches(".*[?&](password|code)=.*")) {
			throw new AssertionError(urls.toString());
		}
	}

	/** Holds a press on the view past the long-press timeout, then lets go. */
	public static void longPress(View view) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2L * ViewConfiguration.getLongPressTimeout()));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A small PNG file on the device. */
	public static File image() throws Exception {
		File file = File.createTempFile("img", ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Posts the parameters (File values as files, multipart) to the API stand-in as the app's uploads do; fails unless code 1. */
	public static void upload(String query, Object... params) {
		RequestParams rp = new RequestParams();
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] instanceof File) {
				rp.addBodyParameter((String) params[i], (File) params[i + 1]);
			} else {
				rp.addBodyParameter((String) params[i], (String) params[i + 1]);
			}
		}
		final String[] result = new String[1];
		new HttpUtils().send(HttpMethod.POST, "http://server.example/index.php?g=api&" + query, rp,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> info) {
						result[0] = info.result;
					}

					public void onFailure(HttpException e, String msg) {
						result[0] = msg;
					}
				});
		until(() -> result[0] != null);
		if (!result[0].contains("\"code\":1")) {
			throw new AssertionError(result[0]);
		}
	}

	/** Signs a user up through the API (SMS code, adduser, verified) and returns the password the server gave. */
	public static String register(String mobile, String name) {
		api("m=sms&a=send", "mobile", mobile);
		String code = ApiServer.smsCode(mobile);
		api("m=userservice&a=adduser", "username", mobile, "name", name, "gender", "1", "height", "170",
				"birthday", "1990-05-28");
		api("m=sms&a=updateuserverify", "mobile", mobile, "userid", "0", "status", "1");
		try {
			return new org.json.JSONObject(api("m=sms&a=verifynumber", "mobile", mobile, "code", code)).getString("password");
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** Forgets the tab fragments that FragmentFactory keeps for the whole process, as a new process would. */
	public static void freshTabs() {
		try {
			java.lang.reflect.Field tabs = com.velmerio.factory.FragmentFactory.class.getDeclaredField("fragmentMap");
			tabs.setAccessible(true);
			((java.util.Map<?, ?>) tabs.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds (10 s at most); fails if it never does. */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(5);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until a toast with this text is shown. */
	public static void untilToast(final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the application starts an activity, and returns its intent. */
	public static Intent untilStarted(final Class<?> activity) {
		final Intent[] started = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (intent != null && intent.getComponent().getClassName().equals(activity.getName())) {
					started[0] = intent;
				}
				return started[0] != null;
			}
		});
		return started[0];
	}
}
