/*
 * Two-step server login that is triggered by a location fix. login() checks the fields, shows the
 * progress dialog and starts the location client. The location broadcast stops the client and
 * calls loginsave, which POSTs the credentials, coordinates and local IP. A success sends handler
 * message 1, which calls saveUserinfo to fetch the profile. A profile success saves it to
 * preferences and sends message 2, which opens the main screen, starts the chat login and
 * LoginService, then finishes. Failure paths dismiss the dialog. Both receivers live from onCreate
 * to onDestroy.
 */
package com.velmerio.userlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.base.BaseActivity;
import com.velmerio.huanxin.utils.CommonUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends BaseActivity {

	/**
	 * Trimmed values captured by login(). loginsave, saveUserinfo and LoginEasemob reuse them, so
	 * they send what was typed when login was pressed, not the current field contents.
	 */
	private String currentUsername;
	private String currentPassword;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.btn_title_left)
	private Button btn_title_left;
	@ViewInject(R.id.btn_title_right)
	private Button btn_title_right;
	@ViewInject(R.id.username_et)
	private EditText username_et;
	@ViewInject(R.id.password_et)
	private EditText password_et;

	private CallbackReceiver callbackReceiver;
	private boolean tokenLogin = true;
	public String tag = "Login_Activity";
	IntentFilter myIntentFilter = new IntentFilter();
	DialogProgress dp;
	private LocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		dp = new DialogProgress(this, R.style.ColaProgress);

		mLocationClient = ((BaseApplication) getApplication()).mLocationClient; // 获取到定位的对象

		InitLocation();

		// 将我们自定义的接受广播的行为，添加到接受广播的过滤器中
		myIntentFilter = new IntentFilter();
		// The server request starts only from this broadcast, so the receiver must be registered
		// before login() can start the location client.
		myIntentFilter.addAction(BaseApplication.Action_Name);
		// 注册接受广播的接受者
		registerReceiver(mBroadcastReceiver, myIntentFilter);

		// Prefills the username that saveUserinfo stored under saveusername after the last
		// successful login.
		if (!TextUtils.isEmpty(UIUtils.getSpf().getString("saveusername", ""))) {
			username_et.setText(UIUtils.getSpf().getString("saveusername", ""));
		}

		// 获取友盟设备token
		gettoken();

		// Each "callback_receiver_action" broadcast reruns gettoken, so device_token is current
		// when message 2 hands it to LoginService.
		callbackReceiver = new CallbackReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("callback_receiver_action");
		registerReceiver(callbackReceiver, intentFilter);
		// Runs after the saved username is set, so that prefill does not trigger the watcher and
		// wipe the password.
		init();
	}

	private void init() {
		username_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Any change to the username clears the password, so a password is not sent with a
				// name it was not typed for.
				password_et.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	// 登录时需要验证账号和密码，然后再去获取定位，然后跟新属性
	public void login(View view) {
		// 先回获取输入框中的账号和密码

		currentUsername = username_et.getText().toString().trim();
		currentPassword = password_et.getText().toString().trim();
		// Both checks run on trimmed text, so input of only spaces counts as empty. For example, "
		// " shows the account prompt and starts nothing.
		if (TextUtils.isEmpty(currentUsername)) {
			UIUtils.MakeText("请输入账号");
		} else {
			if (TextUtils.isEmpty(currentPassword)) {
				UIUtils.MakeText("请输入密码");
			} else {
				dp.show();
				// No request is sent here. Login continues only when mBroadcastReceiver gets a
				// location and calls loginsave.
				mLocationClient.start();
			}
		}

	}

	private String app_key;
	private String username;
	String location;
	String device_token;

	private void loginsave(String location) {

		HttpUtils httpuUtils = UIUtils.getHttpuUtils();
		String url = "http://app-server.example/index.php?g=api&m=userservice&a=userauthentication&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		// The location is split on a comma, so "31.2,121.5" sends lat=31.2 and lon=121.5. A null
		// location sends both as empty strings.
		if (location != null) {
			String locations[] = location.split(",");
			String lat = locations[0];
			String lon = locations[1];
			params.addQueryStringParameter("lat", lat);
			params.addQueryStringParameter("lon", lon);
		} else {
			params.addQueryStringParameter("lat", "");
			params.addQueryStringParameter("lon", "");
		}
		String ip = UIUtils.getLocalIpAddress();
		params.addQueryStringParameter("username", currentUsername);
		// Only the password goes in the request body; every other value is a query parameter.
		params.addBodyParameter("password", currentPassword);
		params.addQueryStringParameter("ip", ip);
		httpuUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						dp.dismiss();
						UIUtils.MakeText("网络连接失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Only "1" and "0" are handled. "0" shows the server's desc text.
							String code = jsonObject.getString("code");
							if (code.equals("1")) {
								JSONObject datas = jsonObject
										.getJSONObject("data");
								app_key = datas.getString("app_key");
								username = datas.getString("username");
								// Kept in fields, not preferences, until saveUserinfo succeeds and
								// writes them together with the profile.
								handler.sendEmptyMessage(1);
							} else if (code.equals("0")) {
								dp.dismiss();
								UIUtils.MakeText(jsonObject.getString("desc"));
							}

						} catch (Exception e) {
							// Reached on a body that is not JSON or has missing keys.
							dp.dismiss();
							UIUtils.MakeText("登录失败");
						}
					}
				});

	}

	/**
	 * Message 1 is sent only from loginsave's success and message 2 only from saveUserinfo's
	 * success, which fixes the order auth → profile → navigation.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 1) {

				saveUserinfo();
			} else if (msg.what == 2) {
				startActivity(new Intent(UIUtils.getContext(),
						MainsActivity.class));
				LoginEasemob();
				Intent i = new Intent(Login_Activity.this, LoginService.class);
				// device_token comes from gettoken, which runs in onCreate and again on each
				// callback broadcast.
				i.putExtra("device_token", device_token);
				i.putExtra("username", UIUtils.getUsername());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startService(i);
				dp.dismiss();
				finish();
			}
		};
	};
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == BaseApplication.Action_Name) {

				Bundle locationData = intent.getExtras();
				location = locationData.getString("location");
				// Stops the periodic scans set in InitLocation before the request, so one fix
				// leads to one login attempt. A missing extra arrives as null and is sent as empty
				// coordinates.
				mLocationClient.stop();

				loginsave(location);
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the two registerReceiver calls in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(callbackReceiver);
	}

	/**
	 * register1 and register2 open the same screen and differ only in the REGISTERED extra, 1 or
	 * 2.
	 */
	public void register1(View view) {
		Intent it = new Intent(UIUtils.getContext(),
				RegisterANDRetrievePsw_Activity1.class);
		it.putExtra("REGISTERED", 1);
		startActivity(it);
		finish();
	}

	public void register2(View view) {
		Intent it = new Intent(UIUtils.getContext(),
				RegisterANDRetrievePsw_Activity1.class);
		it.putExtra("REGISTERED", 2);
		startActivity(it);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the entry screen, and the key event is still passed to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			startActivity(new Intent(this, FirstLogin_Activity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void up(View view) {
		startActivity(new Intent(this, FirstLogin_Activity.class));

		finish();
	}

	public static final int DIALOG_SHOW = 0;
	public static final int DIALOG_CANCLE = 1;

	class CallbackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("callback_receiver_action")) {

				// gettoken is run through the handler's queue rather than directly inside
				// onReceive.
				handler.post(new Runnable() {

					@Override
					public void run() {

						gettoken();

					}
				});
			}
		}

	}

	/**
	 * 登录
	 * 
	 */
	public void LoginEasemob() {
		// Only the network check returns early. The empty-name and empty-password checks show a
		// toast, and the chat login is still called.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, "请检查您的网络", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, "请输入您的用户名", Toast.LENGTH_SHORT).show();
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, "请输入您的密码", Toast.LENGTH_SHORT).show();
		}

		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						Log.i("huanxin", "huanxin");

					}

					@Override
					public void onProgress(int progress, String status) {
						Log.i("huanxinonProgress", "huanxinonProgress");
					}

					@Override
					public void onError(final int code, final String message) {
						Log.i("huanxinonError", "huanxinonError");
					}
				});
	}

	public void saveUserinfo() {
		String url = "http://app-server.example/index.php?g=api&m=userservice&a=userview&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", currentUsername);
		// The same typed username is sent as both username and interviewer.
		params.addQueryStringParameter("interviewer", currentUsername);
		HttpUtils httpuUtils = UIUtils.getHttpuUtils();
		httpuUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONObject obj = null;
						try {
							obj = new JSONObject(responseInfo.result);
							int code = obj.getInt("code");
							if (code == 1) {
								JSONObject dataobj = obj.getJSONObject("data");
								SharedPreferences.Editor edit = UIUtils
										.getSpf().edit();
								// The server returns a file name, which is stored as a full URL by
								// prefixing the uploads path.
								edit.putString("userphoto",
										"http://app-server.example/uploads/"
												+ dataobj.getString("photo"));
								edit.putString("usernick",
										dataobj.getString("nickname"));
								edit.putString("app_key", app_key);
								// The username saved is the one from the auth response, not the
								// typed text, and it also becomes the prefill value.
								edit.putString("username", username);
								edit.putString("saveusername", username);
								edit.commit();
								handler.sendEmptyMessage(2);
							} else {
								// A code other than 1 shows a failure toast, while a JSON error
								// only dismisses the dialog.
								dp.dismiss();
								UIUtils.MakeText("登录失败");
							}

						} catch (JSONException e) {
							dp.dismiss();
							e.printStackTrace();
						}

					}
				});
	}

	public void gettoken() {
		// The Umeng registration id is read fresh on every call, so a later broadcast can replace
		// an earlier value.
		device_token = UmengRegistrar.getRegistrationId(this);

	}

	private void InitLocation() {
		// Called once in onCreate, before login() can start the client. It sets battery-saving
		// mode, gcj02 coordinates, GPS, a 999 ms scan interval and address data.
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		// 设置返回经纬度坐标类型
		option.setCoorType("gcj02");
		// 打开GPS
		option.setOpenGps(true);
		// 设置发起定位请求间隔
		option.setScanSpan(999);
		// 需要地址信息
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
}
