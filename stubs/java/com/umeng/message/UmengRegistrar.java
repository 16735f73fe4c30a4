// Stand-in for Umeng's UmengRegistrar (push service, not rebuilt): the device never registers, so its token is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return "";
	}
}
