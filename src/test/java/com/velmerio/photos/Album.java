package com.velmerio.photos;

import com.velmerio.TestSupport;

/** Photos put into a user's album on the server. */
class Album {

	/** Uploads images as the app's addPhoto does, and waits for the answer. */
	static void upload(String username, int count) throws Exception {
		Object[] params = new Object[2 * count + 2];
		for (int i = 0; i < count; i++) {
			params[2 * i] = "file" + (i + 1);
			params[2 * i + 1] = TestSupport.image();
		}
		params[2 * count] = "username";
		params[2 * count + 1] = username;
		TestSupport.upload("m=UserPhoto&a=addPhoto", params);
	}

	static int onServer(String username) {
		return TestSupport.api("m=UserPhoto&a=photoList&username=" + username).split("\"url\"").length - 1;
	}
}
