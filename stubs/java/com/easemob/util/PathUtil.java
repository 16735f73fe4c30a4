// Stand-in for Easemob's PathUtil (cloud chat service, not served): the folder for chat images on external storage.
package com.easemob.util;

import java.io.File;

import android.os.Environment;

public class PathUtil {
	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "velmerio/image");
		dir.mkdirs();
		return dir;
	}
}
