package com.velmerio.photos;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velmerio.TestSupport;

/** Image files on the device, and photos put into a user's album on the server. */
class Album {

	static String image() throws Exception {
		File file = File.createTempFile("img", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	/** Uploads images as the app's addPhoto does, and waits for the answer. */
	static void upload(String username, int count) throws Exception {
		RequestParams params = new RequestParams();
		for (int i = 1; i <= count; i++) {
			params.addBodyParameter("file" + i, new File(image()));
		}
		params.addBodyParameter("username", username);
		final String[] result = new String[1];
		new HttpUtils().send(HttpMethod.POST, "http://app.server.example/index.php?g=api&m=UserPhoto&a=addPhoto", params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> info) {
						result[0] = info.result;
					}

					public void onFailure(HttpException e, String msg) {
						result[0] = msg;
					}
				});
		TestSupport.until(() -> result[0] != null);
		if (!result[0].contains("\"code\":1")) {
			throw new AssertionError(result[0]);
		}
	}

	static int onServer(String username) {
		return TestSupport.api("m=UserPhoto&a=photoList&username=" + username).split("\"url\"").length - 1;
	}
}
