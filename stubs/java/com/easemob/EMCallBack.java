// Stand-in for Easemob's EMCallBack (cloud chat service, not served): result of an asynchronous call.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
