// Stand-in for Easemob's EMLog (cloud chat service, not served): hands on to android.util.Log.
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
