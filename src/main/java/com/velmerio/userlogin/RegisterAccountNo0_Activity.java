/*
 * Runs the first registration screen and the login chain that follows it. The screen checks the
 * phone number and asks the server whether it is registered. It can request an SMS code and run a
 * 60-second countdown on the button. It then verifies the code and moves to step two with the
 * phone number and code. A separate chain goes from registration() to updateStatus(), then to
 * location, then to loginsave(), and through handler message 1 to saveUserinfo() and message 2. It
 * shares state through fields: phonenum, currentPassword, app_key, username and the single dialog
 * dp. Each step starts the next one from its success callback.
 */
package com.velmerio.userlogin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.huanxin.utils.CommonUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.UmengRegistrar;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 注册界面一
 */
public class RegisterAccountNo0_Activity extends Activity implements
		View.OnClickListener {

	/**
	 * Holds the most recently created instance; assigned in onCreate.
	 */
	public static RegisterAccountNo0_Activity registerAccountNo0_activity;

	@ViewInject(R.id.btn_title_right)
	private View btn_title_right;

	@ViewInject(R.id.btn_title_left)
	private RelativeLayout btn_title_left;

	@ViewInject(R.id.et_phonenum)
	private EditText et_phonenum;

	@ViewInject(R.id.povingcode)
	private EditText povingcode;

	@ViewInject(R.id.bt_getpovingcode)
	private Button bt_getpovingcode;// 验证码

	/**
	 * Profile values that registration() sends; username is filled instead from the authentication
	 * response in loginsave().
	 */
	private String name, gender, age, currentPassword, province, city,
			imagefile, height, username;
	/**
	 * Shared progress dialog; across the registration-to-main-screen chain it stays open between
	 * steps and is dismissed only on a failure or at handler message 2.
	 */
	private DialogProgress dp;
	/**
	 * Set by loginsave() from the server response and written to preferences by saveUserinfo(), so
	 * loginsave() must succeed first; handler message 1 enforces that order.
	 */
	private String app_key;
	/**
	 * Started only from isActivation() when the server reports the number as unregistered.
	 */
	private TimeCount time;
	private CallbackReceiver callbackReceiver;
	private boolean tokenLogin = true;
	IntentFilter myIntentFilter = new IntentFilter();
	/**
	 * Captured from the phone field at each button press; later network callbacks read whatever
	 * value the last press stored.
	 */
	private String phonenum;
	private String PROVINGCODE = "";// 验证码

	public String tag = "Login_Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registeracconuntno_0);
		ViewUtils.inject(this);
		registerAccountNo0_activity = this;
		// 60000 ms total with a tick every 1000 ms, which drives the button label in
		// TimeCount.onTick.
		time = new TimeCount(60000, 1000);
		dp = new DialogProgress(this, R.style.ColaProgress);
		btn_title_right.setOnClickListener(this);//下一步
		bt_getpovingcode.setOnClickListener(this);//获取验证码
		btn_title_left.setOnClickListener(this);		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks the code before the phone, so an empty code is reported even when the phone field
		// is also empty; the server check runs only after all three checks pass.
		case R.id.btn_title_right:
			String trimcode = povingcode.getText().toString().trim();
			if (TextUtils.isEmpty(trimcode)) {
				UIUtils.MakeText("请输入验证码");
				return;
			}
			phonenum = et_phonenum.getText().toString();// 用户输入的电话号码
			// The replace check rejects input made only of spaces, e.g. "   " becomes "", which
			// isEmpty alone would accept.
			if (TextUtils.isEmpty(phonenum)
					|| phonenum.replace(" ", "").equals("")) {
				UIUtils.MakeText("请输入电话号码");
				return;
			}

			if (!UIUtils.isMobileNO(phonenum)) {// 判断电话号码是否合法
				UIUtils.MakeText("请检查您输入的电话号码");
				return;
			}
			isProvingCode(trimcode);	
			break;
		case R.id.btn_title_left:
			finish();
			break;
		// Only validates the number here; the SMS request itself is made from isActivation's
		// callback.
		case R.id.bt_getpovingcode://获取验证码
			phonenum = et_phonenum.getText().toString();// 用户输入的电话号码
			if (TextUtils.isEmpty(phonenum)
					|| phonenum.replace(" ", "").equals("")) {
				UIUtils.MakeText("请输入电话号码");
				return;
			}
			if (!UIUtils.isMobileNO(phonenum)) {// 判断电话号码是否合法
				UIUtils.MakeText("请检查您输入的电话号码");
				return;
			}
			//判断账号存不存在
			isActivation(phonenum);
			break;
		default:
			break;
		}
	}

	/**
	 * Repeats the Next-button checks in the same order; the View parameter matches the signature
	 * an android:onClick layout attribute needs.
	 */
	public void next(View view){
		String trimcode = povingcode.getText().toString().trim();
		if (TextUtils.isEmpty(trimcode)) {
			UIUtils.MakeText("请输入验证码");
			return;
		}
		phonenum = et_phonenum.getText().toString();// 用户输入的电话号码
		if (TextUtils.isEmpty(phonenum)
				|| phonenum.replace(" ", "").equals("")) {
			UIUtils.MakeText("请输入电话号码");
			return;
		}
		if (!UIUtils.isMobileNO(phonenum)) {// 判断电话号码是否合法
			UIUtils.MakeText("请检查您输入的电话号码");
			return;
		}
		isProvingCode(trimcode);	
	}
	
	/**
	 * 判断账号是否存在
	 * 不存在直接发验证码
	 * 存在跳到登录界面
	 */
	private void isActivation(String currentUsername) {
		// Sends a GET with the username. Response code 1 requests an SMS and starts the countdown.
		// Code 0 also requests an SMS, then opens Login_Activity2 with the phone and closes this
		// screen. Any other code only closes the dialog.
		dp.show();
		String urlString = "http://server.example/index.php?g=api&m=userservice&a=checkvalidusername&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", currentUsername);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("连接网络失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dp.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// getInt throws JSONException when "code" is missing or not numeric;
							// the catch below handles it.
							int code = jsonObject.getInt("code");
							if (code == 1) { // 账号不存在 发短信  并倒计时
								getCode();
								time.start();
							} else if (code == 0) {  // 账号存在 跳到登录界面
								getCode();
								// Passes the phonenum field rather than the parameter; both hold
								// the same text because onClick sets them from one read.
								startActivity(new Intent(RegisterAccountNo0_Activity.this,Login_Activity2.class).putExtra("phonenum", phonenum));
								UIUtils.MakeText("此账号已经注册过，请登录");
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							dp.dismiss();
						}

					}
				});
	}

	/**
	 * 判断验证码是否正确进行下一步
	 *
	 * @param trimcode
	 */
	private void isProvingCode(final String trimcode) {
		// Sends a POST with the mobile number in the query and the code in the body. On code 1 it
		// keeps the returned password and opens step two. Any exception is swallowed after the
		// dialog has already been dismissed.
		dp.show();
		String urlString = "http://server.example/index.php?g=api&m=sms&a=verifynumber&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phonenum);
		params.addBodyParameter("code", trimcode);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dp.dismiss();
                        UIUtils.MakeText("网络请求失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dp.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int code = jsonObject.getInt("code");
							if (code == 1) {
                                // registration(), loginsave() and LoginEasemob() all read
                                // currentPassword, so they depend on this verification having
                                // succeeded.
                                currentPassword = jsonObject.getString("password");
                                Intent intent = new Intent(RegisterAccountNo0_Activity.this,RegisterAccountNo1_Activity.class);
									intent.putExtra("identifying_code",
											trimcode);
									intent.putExtra("phonenum", phonenum);
									startActivity(intent);
									UIUtils.addActivity(RegisterAccountNo0_Activity.this);
							} else {
								UIUtils.MakeText("验证码输入错误");
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 注册
	 */
	private void registration() {
		// Sends a multipart POST with the profile and a photo file. new File throws
		// NullPointerException when imagefile is null, so it must be set beforehand.
		String urlString = "http://server.example/index.php?g=api&m=userservice&a=adduser";
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", phonenum);
		params.addBodyParameter("name", name);
		params.addBodyParameter("password", currentPassword);
		// Concatenation makes the value a String; a null gender becomes the text "null".
		params.addBodyParameter("gender", gender + "");
		params.addBodyParameter("province", province);
		params.addBodyParameter("city", city);
		params.addBodyParameter("age", age);
		params.addBodyParameter("height", height);
		params.addBodyParameter("file", new File(imagefile));
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dp.dismiss();
						UIUtils.MakeText("网络连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							int code = jsonObject.getInt("code");
							// On success the chain continues with updateStatus() and the dialog
							// stays open.
							if (code == 1) {
								updateStatus();
							} else {
								dp.dismiss();
								UIUtils.MakeText(jsonObject.getString("desc"));
							}
						} catch (Exception e) {
							dp.dismiss();
						}
					}
				});

	}

	/**
	 * 待认证用户修改验证码状态 status=0 待验证 status=1已验证
	 */
	protected void updateStatus() {
		// Marks the mobile number as verified (status 1, userid 0).
		String ursString = "http://server.example/index.php?g=api&m=sms&a=updateuserverify&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phonenum);
		params.addQueryStringParameter("userid", "0");
		params.addQueryStringParameter("status", "1");
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, ursString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("网络连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// getString also accepts a numeric code, since org.json converts it to
							// text, so both 1 and "1" match.
							String code = jsonObject.getString("code");
							if (code.equals("1")) {
								// The location result arrives through mBroadcastReceiver, which
								// stops the client and continues with loginsave().
								mLocationClient.start();
							} else {
								dp.dismiss();
								UIUtils.MakeText("注册账号失败");
							}
						} catch (Exception e) {
							dp.dismiss();
						}
					}
				});
	}

	/*
	 * 获取验证密码
	 */
	private void getCode() {
		// Shows the dialog itself, because isActivation() has already dismissed it when it calls
		// this method.
		String urlString = "http://server.example/index.php?g=api&m=sms&a=send&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phonenum);
		dp.show();
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String arg1) {
						UIUtils.MakeText("网络连接失败");
						dp.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dp.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int code = jsonObject.getInt("code");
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

	/**
	 * Disables the code button and turns it grey while counting down, then restores the label,
	 * click and colour when finished.
	 */
	class TimeCount extends CountDownTimer {

		// 总倒计时时间，间隔时间
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 间隔回调
		@Override
		public void onTick(long millisUntilFinished) {
			bt_getpovingcode.setClickable(false);// 在倒计时时不允许用户点击
			// Integer division gives whole seconds, e.g. 4500 ms left shows "获取验证码(4)".
			bt_getpovingcode.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
			bt_getpovingcode.setBackgroundResource(R.color.find_world_gray);// 在倒计时时改变按钮背景颜色
		}

		// 倒计时完成回调
		@Override
		public void onFinish() {
			bt_getpovingcode.setText("重新获取验证码");
			bt_getpovingcode.setClickable(true);
			bt_getpovingcode.setBackgroundResource(R.color.bgcolor_2195C6);// 将按钮的背景颜色换回来
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	// ////////////////////////////////////////////////////////////////环信---------

	String device_token;
	String location;
	private LocationClient mLocationClient;

	// 获取token(用于登录Umen)
	public void gettoken() {
		// The token is read when CallbackReceiver fires and is later handed to LoginService by
		// handler message 2.
		device_token = UmengRegistrar.getRegistrationId(this);
	}

	// 登录环信
	public void LoginEasemob() {
		// The empty-field checks only show a toast and do not return, so the login call runs in
		// any case once the network is connected.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, "请检查您的网络", Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(phonenum)) {
				Toast.makeText(this, "请输入您的用户名", Toast.LENGTH_SHORT).show();
			}
			if (TextUtils.isEmpty(currentPassword)) {
				Toast.makeText(this, "请输入您的密码", Toast.LENGTH_SHORT).show();
			}
			// The callbacks only log; handler message 2 goes on without waiting for this result.
			EMChatManager.getInstance().login(phonenum
					, currentPassword, new EMCallBack() {

				@Override
				public void onSuccess() {
					Log.i("huanxin", "huanxin");
				}

				@Override
				public void onProgress(int arg0, String arg1) {
					Log.i("huanxinonProgress", "huanxinonProgress");
				}

				@Override
				public void onError(int code, String message) {
					Log.i("huanxinonError", "huanxinonError");
				}
			});
		}
	}

	// 文件保存用户信息和数据
	public void saveUserinfo() {
		// Queries the profile of the username returned by loginsave(). The photo name gets the
		// uploads URL as a prefix, and the values are stored in preferences before handler message
		// 2 is sent.
		String Stringurl = "http://server.example/index.php?g=api&m=userservice&a=userview&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("interviewer", username);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, Stringurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String arg1) {
						dp.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int code = jsonObject.getInt("code");
							if (code == 1) {
								jsonObject = jsonObject.getJSONObject("data");
								SharedPreferences.Editor edit = UIUtils.getSpf().edit();
								edit.putString("userphoto",
										"http://server.example/uploads/"
												+ jsonObject.getString("photo"));
								edit.putString("usernick",
										jsonObject.getString("nickname"));
								edit.putString("app_key", app_key);
								edit.putString("username", username);
								edit.putString("saveusername", username);
								// commit writes synchronously, so the values are in preferences
								// before message 2 is handled.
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

	// 保存用户登录信息
	private void loginsave(String location) {
		// Expects location as "lat,lon", e.g. "39.9,116.4" gives lat "39.9" and lon "116.4". A
		// non-null value without a comma makes split[1] throw outside any try block.
		String url = "http://server.example/index.php?g=api&m=userservice&a=userauthentication&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		if (null != location) {
			String[] split = location.split(",");
			params.addQueryStringParameter("lat", split[0]);
			params.addQueryStringParameter("lon", split[1]);
		} else {
			params.addQueryStringParameter("lat", "");
			params.addQueryStringParameter("lon", "");
		}
		params.addQueryStringParameter("username", phonenum);
		// The password goes in the body while the other fields go in the query string.
		params.addBodyParameter("password", currentPassword);
		String localIpAddress = UIUtils.getLocalIpAddress();
		params.addQueryStringParameter("ip", localIpAddress);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("网络连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseinfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseinfo.result);
							String code = jsonObject.getString("code");
							// Code "0" shows the server's "desc" message; on "1" the app_key and
							// username are kept for saveUserinfo().
							if (code.equals("1")) {
								jsonObject = jsonObject.getJSONObject("data");
								app_key = jsonObject.getString("app_key");
								username = jsonObject.getString("username");
								handler.sendEmptyMessage(1);
							} else if (code.equals("0")) {
								dp.dismiss();
								UIUtils.MakeText(jsonObject.getString("desc"));
							}
						} catch (Exception e) {
							dp.dismiss();
							UIUtils.MakeText("登录失败");
						}
					}
				});
	}

	/**
	 * Created on the main thread, so both steps run on the UI thread. Message 1, sent after
	 * authentication, loads the profile. Message 2, sent once preferences are saved, opens the
	 * main screen, logs into chat, starts LoginService, then closes the dialog and this screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			if (msg.what == 1) {
				saveUserinfo();
			} else if (msg.what == 2) {
				startActivity(new Intent(UIUtils.getContext(),
						MainsActivity.class));
				 LoginEasemob();
				Intent intent = new Intent(
						RegisterAccountNo0_Activity.this,
						LoginService.class);
				intent.putExtra("device_token", device_token);
				intent.putExtra("username", UIUtils.getUsername());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startService(intent);
				dp.dismiss();
				finish();
			}
		};
	};

	// 收到定位结果后停止定位并登录
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Ignores other actions, so only the location broadcast continues the login chain.
			if (BaseApplication.Action_Name.equals(action)) {
				location = intent.getExtras().getString("location");
				mLocationClient.stop();
				loginsave(location);
			}
		}
	};

	/**
	 * On "callback_receiver_action" it posts gettoken() to the handler, so the token is read on
	 * the handler's thread.
	 */
	class CallbackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("callback_receiver_action")) {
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
	 * Sets battery-saving mode, gcj02 coordinates, GPS and address lookup. mLocationClient must be
	 * non-null here; the options apply when updateStatus() starts the client.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("gcj02");
		// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;

		option.setOpenGps(true);// 可选，默认false,设置是否使用gps

		// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setScanSpan(999);
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		mLocationClient.setLocOption(option);

	}

}
