package com.velmerio;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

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
