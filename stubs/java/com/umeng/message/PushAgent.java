// Stand-in for Umeng's PushAgent (push service, not rebuilt): enable registers the device with a registration id made once and kept in the app's preferences, and hands it to the callback later on the main looper; onAppStart does nothing.
package com.umeng.message;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
	static final String PREFS = "umeng_push";
	static final String KEY = "registration_id";

	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
	}

	public void enable(final IUmengRegisterCallback callback) {
		SharedPreferences spf = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (spf.getString(KEY, "").isEmpty()) {
			spf.edit().putString(KEY, UUID.randomUUID().toString().replace("-", "")).commit();
		}
		final String id = spf.getString(KEY, "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onRegistered(id);
			}
		});
	}
}
