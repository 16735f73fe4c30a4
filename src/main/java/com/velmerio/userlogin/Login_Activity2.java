/*
 * Runs phone-number login by SMS code. A chain of HTTP calls checks that the number is registered,
 * sends a code, verifies the code to obtain a password, authenticates, fetches the profile and
 * then opens the main screen. Each success callback starts the next step, either directly or
 * through the handler: message 1 after authentication, message 2 after the profile is saved. The
 * fields phonenum, currentPassword, app_key and username carry values between steps, so each step
 * relies on earlier steps having set them. The progress dialog stays up across the chain and is
 * dismissed on any failure or when the main screen opens. Two broadcast receivers registered in
 * onCreate update the location and the push device token, and both are unregistered in onDestroy.
 */
package com.velmerio.userlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.velmerio.utils.BaseTools;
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

public class Login_Activity2 extends BaseActivity implements View.OnClickListener {


	@ViewInject(R.id.btn_title_left)
	private View btn_title_left;

	// 获取验证码
	@ViewInject(R.id.et_phonenum)
	private EditText et_phonenum;

	@ViewInject(R.id.povingcode)
	private EditText povingcode;

	@ViewInject(R.id.login_next)
	private View login_next;

	@ViewInject(R.id.bt_getpovingcode)
	private Button bt_getpovingcode;

	// 立即注册
	@ViewInject(R.id.activity_login2_register)
	private View activity_login2_register;

	/**
	 * Set from the phone field on each click of the code or next button. Every later request in
	 * the chain sends this value, not the current field text.
	 */
	private String phonenum;
	private String app_key, username;
	private String trimcode;
	private CallbackReceiver callbackReceiver;
	public String tag = "Login_Activity";

	private LocationClient mLocationClient;
	String location;
	/**
	 * Push registration id, read in onCreate and again whenever the callback broadcast arrives. It
	 * is passed to LoginService once login completes.
	 */
	String device_token;
	/**
	 * Password returned by the code-verification response. It is used both for authentication and
	 * for the Easemob chat login.
	 */
	private String currentPassword;
	private boolean tokenLogin = true;
	private TimeCount time;
	private DialogProgress dp;
	IntentFilter myIntentFilter = new IntentFilter();

	/**
	 * Message 1 follows a successful authentication and fetches the profile. Message 2 follows the
	 * saved profile and finishes the login. The handler is created with the activity, so both
	 * steps run on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				saveUserinfo();
			} else if (msg.what == 2) {
				startActivity(new Intent(UIUtils.getContext(), MainsActivity.class));
				LoginEasemob();
				Intent intent = new Intent(Login_Activity2.this, LoginService.class);
				intent.putExtra("device_token", device_token);
				intent.putExtra("username", UIUtils.getUsername());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startService(intent);

				// Closes the dialog shown when verification began, after the main screen has been
				// started.
				dp.dismiss();
				Login_Activity2.this.finish();
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2);
		ViewUtils.inject(this); // 注入view和事件
		// The location client belongs to the application object. This activity only configures it,
		// and stops it once a location broadcast arrives.
		mLocationClient = ((BaseApplication) getApplication()).mLocationClient;
		dp = new DialogProgress(this, R.style.ColaProgress);
		InitLocation();
		myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(BaseApplication.Action_Name);

		registerReceiver(mBroadcastReceiver, myIntentFilter);

		// Sixty-second countdown with one-second ticks. It starts when a code is requested, or at
		// once when the caller already passed a phone number.
		time = new TimeCount(60000, 1000);
		// Prefills the number that saveUserinfo last stored under "saveusername". An extra passed
		// by the caller replaces it.
		String lastname = UIUtils.getSpf().getString("saveusername", "");
		et_phonenum.setText(lastname);
		// This local variable only reads the extra. The field phonenum stays unset until a button
		// is clicked.
		String phonenum = getIntent().getStringExtra("phonenum");
		if (!TextUtils.isEmpty(phonenum)) {
			et_phonenum.setText(phonenum);
			time.start();
		}
		// Moves the cursor to the end of whatever text was prefilled.
		et_phonenum.setSelection(et_phonenum.getText().length());

		// 获取友盟设备token
		gettoken();

		callbackReceiver = new CallbackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("callback_receiver_action");
		registerReceiver(callbackReceiver, filter);

		povingcode.addTextChangedListener(watcher);
		btn_title_left.setOnClickListener(this);
		login_next.setOnClickListener(this);
		bt_getpovingcode.setOnClickListener(this);
		activity_login2_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// 关闭该页面
			startActivity(new Intent(this, FirstLogin_Activity.class));
			finish();
			break;
		case R.id.bt_getpovingcode:

			phonenum = et_phonenum.getText().toString();
			// A number made only of spaces counts as empty. Otherwise the format check must pass
			// before the registration lookup runs.
			if (TextUtils.isEmpty(phonenum) || phonenum.replace(" ", "").equals("")) {
				UIUtils.MakeText("请输入电话号码");
			} else {
				if (UIUtils.isMobileNO(phonenum)) {
					isActivation(phonenum);
				} else {
					UIUtils.MakeText("请检查您输入的电话号码");
				}
			}
			break;
		case R.id.login_next:
			// The code is trimmed and checked before the phone number, so an empty code is
			// reported first.
			trimcode = povingcode.getText().toString().trim();
			if (TextUtils.isEmpty(trimcode)) {
				UIUtils.MakeText("请输入验证码");
				return;
			}
			phonenum = et_phonenum.getText().toString();
			if (TextUtils.isEmpty(phonenum) || phonenum.replace(" ", "").equals("")) {
				UIUtils.MakeText("请输入电话号码");
				return;
			} else {
				if (UIUtils.isMobileNO(phonenum)) {
					isProvingCode(trimcode);
				} else {
					UIUtils.MakeText("请检查您输入的电话号码");
				}
			}
			break;
		case R.id.activity_login2_register:
			startActivity(new Intent(this, RegisterAccountNo0_Activity.class));
			finish();
			break;
		}
	}


	/**
	 * 验证该用户是否激活
	 * 
	 * @param currentUsername
	 */
	private void isActivation(String currentUsername) {
		// Shows the dialog before the lookup. Response code 1 means the number is not registered,
		// and the chain stops there. Code 0 requests the SMS and starts the countdown. A response
		// that is not JSON only closes the dialog.
		dp.show();
		String stringurl = "http://server.example/index.php?g=api&m=userservice&a=checkvalidusername&secret=SECRET_PLACEHOLDER";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", currentUsername);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, stringurl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dp.dismiss();
				UIUtils.MakeText("连接网络失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					int code = json.getInt("code");
					if (code == 1) {
						// 该用户未激活
						UIUtils.MakeText("请先注册此账号");
						dp.dismiss();
					} else if (code == 0) {
						getCode();
						time.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dp.dismiss();
				}
			}
		});
	}

	/**
	 * 如果用户已经激活，则从服务器获取验证码
	 */
	private void getCode() {
		// 发送验证码
		String stringurl = "http://server.example/index.php?g=api&m=sms&a=send&secret=SECRET_PLACEHOLDER";
		// Sends the SMS to the number held in phonenum. The dialog is closed on any response, and
		// the toast reflects only whether the response code is 1.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phonenum);
		dp.show();
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, stringurl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UIUtils.MakeText("网络连接失败");
				dp.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dp.dismiss();
				try {
					JSONObject json = new JSONObject(arg0.result);
					int code = json.getInt("code");
					if (code == 1) {
						UIUtils.MakeText("短信发送成功");
					} else {
						UIUtils.MakeText("短信发送失败，请重新发送");
					}
				} catch (Exception e) {

				}
			}
		});
	}

	private void isProvingCode(String trimcode) {
		// On response code 1, the returned password is stored and authentication begins with the
		// dialog still shown. Any other code closes the dialog and reports a wrong code.
		dp.show();
		String stringurl = "http://server.example/index.php?g=api&m=sms&a=verifynumber&secret=SECRET_PLACEHOLDER";

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phonenum);
		params.addBodyParameter("code", trimcode);

		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, stringurl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dp.dismiss();
				UIUtils.MakeText("网络请求失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					int code = json.getInt("code");
					if (code == 1) {
						currentPassword = json.getString("password");
						boolean isOpen = BaseTools.isOPen(Login_Activity2.this);
						if (isOpen) {
							loginsave();
						} else {
							loginsave();
						}

					} else {
						dp.dismiss();
						UIUtils.MakeText("验证码输入错误");
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Asks for battery-saving mode, gcj02 coordinates, GPS, a location request every 999 ms and
	 * address lookup.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("gcj02");// 定位结果使用gcj02坐标系
		option.setOpenGps(true); // 打开gps
		option.setScanSpan(999);// 每999毫秒执行一次定位
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	public void gettoken() {
		device_token = UmengRegistrar.getRegistrationId(this);
	}

	/**
	 * Logs into the Easemob chat service with phonenum and currentPassword. The callbacks only
	 * log, so the outcome of this login does not change the rest of the flow.
	 */
	public void LoginEasemob() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, "请检查您的网络", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(phonenum)) {
			Toast.makeText(this, "请输入您的用户名", Toast.LENGTH_SHORT).show();
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, "请输入您的密码", Toast.LENGTH_SHORT).show();

		}

		EMChatManager.getInstance().login(phonenum, currentPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				Log.i("huanxin", "huanxin");

			}

			@Override
			public void onProgress(int progress, String status) {
				Log.i("huanxinonProgress", "huanxinonProgress");
			}

			@Override
			public void onError(int code, String message) {
				Log.i("huanxinonError", "huanxinonError");
			}
		});
	}

	/**
	 * Back opens FirstLogin_Activity and finishes this screen before the default key handling
	 * runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			startActivity(new Intent(this, FirstLogin_Activity.class));
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 登录
	 */
	private void loginsave() {
		// Authenticates with the phone number, the verified password and the device's local IP. On
		// code "1", app_key and username from data are kept for saveUserinfo and message 1 is
		// sent. On code "0", the server's desc text is shown. Any exception closes the dialog and
		// shows a generic failure.
		HttpUtils httpuUtils = UIUtils.getHttpuUtils();
		String url = "http://server.example/index.php?g=api&m=userservice&a=userauthentication&secret=SECRET_PLACEHOLDER";

		RequestParams params = new RequestParams();
		String localIpAddress = UIUtils.getLocalIpAddress();
		params.addQueryStringParameter("username", phonenum);
		params.addBodyParameter("password", currentPassword);
		params.addQueryStringParameter("ip", localIpAddress);
		httpuUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dp.dismiss();
				UIUtils.MakeText("网络连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					String code = json.getString("code");
					if (code.equals("1")) {
						JSONObject data = json.getJSONObject("data");
						app_key = data.getString("app_key");
						username = data.getString("username");
						handler.sendEmptyMessage(1);
					} else if (code.equals("0")) {
						dp.dismiss();
						UIUtils.MakeText(json.getString("desc"));
					}

				} catch (Exception e) {
					dp.dismiss();
					UIUtils.MakeText("登录失败");
				}

			}
		});

	}

	/**
	 * Fetches the profile of phonenum, passing the same number as interviewer, and writes photo
	 * URL, nickname, app_key and username to preferences. commit runs before message 2, so the
	 * main screen starts after the values are written.
	 */
	public void saveUserinfo() {
		String Stringurl = "http://server.example/index.php?g=api&m=userservice&a=userview&secret=SECRET_PLACEHOLDER";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", phonenum);
		params.addQueryStringParameter("interviewer", phonenum);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, Stringurl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dp.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					int code = json.getInt("code");
					if (code == 1) {
						JSONObject data = json.getJSONObject("data");
						SharedPreferences spf = UIUtils.getSpf();
						SharedPreferences.Editor edit = spf.edit();
						// The stored photo value is the uploads path prefix joined to the photo
						// name from the response.
						edit.putString("userphoto", "http://server.example/uploads/" + data.getString("photo"));
						edit.putString("usernick", data.getString("nickname"));
						edit.putString("app_key", app_key);
						edit.putString("username", username);
						// Also stored under "saveusername" so the next onCreate prefills the phone
						// field.
						edit.putString("saveusername", username);
						edit.commit();

						handler.sendEmptyMessage(2);
					} else {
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

	/**
	 * Keeps the location string from the application's broadcast and stops the client after the
	 * first one.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BaseApplication.Action_Name.equals(action)) {

				location = intent.getExtras().getString("location");
				mLocationClient.stop();

			}

		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the two receivers registered in onCreate. Unregistering a receiver that was
		// never registered throws IllegalArgumentException, so these calls must stay paired with
		// the registrations there.
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(callbackReceiver);
	}

	/**
	 * Re-reads the push device token when "callback_receiver_action" arrives, so a token that
	 * becomes available after onCreate still reaches LoginService.
	 */
	class CallbackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("callback_receiver_action")) {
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
	 * Drives the code button: it is disabled and grey with the seconds left while counting, then
	 * clickable and blue again with resend text when the count ends.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_getpovingcode.setText("重新获取验证码");
			bt_getpovingcode.setClickable(true);
			bt_getpovingcode.setBackgroundResource(R.color.bgcolor_2195C6);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bt_getpovingcode.setClickable(false);
			// Seconds are truncated by integer division, so 59998 ms left shows 59.
			bt_getpovingcode.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
			bt_getpovingcode.setBackgroundResource(R.color.find_world_gray);
		}
	}

	/**
	 * Colours the next button by whether the code field holds text: darker once anything is
	 * entered, lighter when it is empty.
	 */
	private TextWatcher watcher = new TextWatcher() {

		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// temp is set in beforeTextChanged, which runs before afterTextChanged for the same
			// edit.
			if (temp.length() > 0) {
				login_next.setBackgroundColor(Color.parseColor("#9A3D98"));
			} else {
				login_next.setBackgroundColor(Color.parseColor("#c080c0"));
			}
		}
	};
}
