/*
 * Started service that sends the user's push device token to the server in a GET request, then
 * stops itself. It sends one request per start and ignores the reply.
 */
package com.velmerio.userlogin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velmerio.utils.UIUtils;

/*
 * 登录后把友盟推送的设备号绑定到用户
 */
public class LoginService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent, as when the system restarts the service, or a missing token ends this
		// start without a request.
		String device_token = intent == null ? null : intent.getStringExtra("device_token");
		if (TextUtils.isEmpty(device_token)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", intent.getStringExtra("username"));
		params.addQueryStringParameter("device_token", device_token);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET,
				"http://server.example/index.php?g=api&m=userservice&a=updateuser", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// stopSelf(startId) stops the service only when no later start is pending,
						// so overlapping starts each finish their own request.
						stopSelf(startId);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						stopSelf(startId);
					}
				});
		return START_NOT_STICKY;
	}
}
