// Stand-in for Umeng's UmengRegistrar (push service, not rebuilt): the registration id PushAgent.enable kept for this device, "" before it registers.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE).getString(PushAgent.KEY, "");
	}
}
