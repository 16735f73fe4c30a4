/*
 * Sends an SMS verification code to the number from the "currentUsername" extra as soon as the
 * screen opens, then takes the code and a new password. next checks the inputs locally,
 * isProvingCode posts the mobile number and code to the verify endpoint, and only on code 1 does
 * it call resetPassword, which posts the password to updateuser and moves to Login_Activity on
 * success. The progress dialog opened in isProvingCode stays up through resetPassword and is
 * dismissed there, or by the verify failure branches. TimeCount locks the resend button for 60
 * seconds after each send.
 */
package com.velmerio.userlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velmerio.R;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * 输入验证码，密码(-默认从1进入的用户名-)
 * 
 */
public class RegisterANDRetrievePsw_Activity2 extends Activity {

	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.bt_getpovingcode)
	private Button bt_getpovingcode;
	@ViewInject(R.id.povingcode)
	private EditText povingcode;

	// 从上一个界面传过来的用户名
	private String currentUsername;
	// 验证码倒计时
	private TimeCount time;

	// 规定REGISTERED = 1 注册 ，2是修改密码
	private int REGISTERED = 1;
	private String PROVINGCODE = "";
	private boolean SUCCESS = false;

	private String trimpassword;

	private DialogProgress dp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrievepsw2);
		// 友盟推送
		PushAgent.getInstance(this).onAppStart();

		// 60000 ms total with a tick every 1000 ms gives a countdown of about 60 one-second steps
		// on the resend button.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		dp = new DialogProgress(this, R.style.ColaProgress);
		// 注入控件
		ViewUtils.inject(this);
		// Read before initDate, because getCode sends the SMS to this number.
		currentUsername = getIntent().getStringExtra("currentUsername");
		initDate();
	}

	/**
	 * 初始化必要的内容
	 */
	private void initDate() {
		// The first code is requested on entry, without the user pressing the button.
		getCode();
		// 开始倒计时，60秒内不能重新获取验证码
		time.start();
	}

	/**
	 * 下一步点击事件 检测验证码 ， 密码
	 * 
	 * @param view
	 */
	public void next(View view) {
		String trimcode = povingcode.getText().toString().trim();
		// 判断验证码
		if (TextUtils.isEmpty(trimcode)) {
			UIUtils.MakeText("请输入验证码");
		} else {
			// 判断密码
			trimpassword = et_password.getText().toString().trim();
			if (TextUtils.isEmpty(trimpassword)) {
				UIUtils.MakeText("请输入密码");
			} else if (trimpassword.length() > 16) {
				UIUtils.MakeText("密码不能大于16位");
			} else {
				isProvingCode(trimcode);
			}
		}
	}

	/**
	 * 判断验证码是否正确 （注册，修改密码使用）
	 * 
	 * @param trimcode
	 */
	private void isProvingCode(String trimcode) {
		dp.show();
		String urlString = "http://api.example/index.php?g=api&m=sms&a=verifynumber&secret=YOUR_SECRET";
		// This is the loopj RequestParams used with HttpUtil.post; the xUtils class of the same
		// name is written fully qualified elsewhere to avoid the name clash.
		RequestParams params = new RequestParams();
		params.add("mobile", currentUsername);
		params.add("code", trimcode);
		HttpUtil.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dp.dismiss();
				UIUtils.MakeText("网络连接失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// On code 1 the dialog is deliberately left showing, because resetPassword
					// dismisses it when the update request completes.
					int code = response.getInt("code");
					if (code == 1) {
						// 验证码正确
						resetPassword();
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
	 * 提交用户名和新密码
	 */
	private void resetPassword() {
		String urlString = "http://api.example/index.php?g=api&m=userservice&a=updateuser";
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		// The username goes in the query string and the password in the POST body.
		params.addQueryStringParameter("username", currentUsername);
		params.addBodyParameter("password", trimpassword);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("网络连接错误");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dp.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							int code = jsonObject.getInt("code");
							if (code == 1) {
								UIUtils.MakeText("修改成功,请登录");
								Intent intent = new Intent(UIUtils.getContext(), Login_Activity.class);
								startActivity(intent);
								finish();
							} else if (code == 0) {
								// Code 0 shows the server's own "desc" text to the user.
								UIUtils.MakeText(jsonObject.getString("desc"));
							}
						} catch (Exception e) {
						}

					}

				});

	}

	/**
	 * 重新获取验证码控件
	 * 
	 * @param view
	 */
	public void getProvingCode(View view) {
		// Sends a fresh code; the timer started next disables the button again until it finishes.
		getCode();
		time.start();// 开始计时

	}

	/**
	 * 重新获取验证码 判断验证码是否发送成功 （注册，修改密码使用）
	 */
	private void getCode() {
		// No progress dialog here; the outcome only shows as a toast, so the user can keep typing
		// while the SMS is sent.
		String urlString = "http://api.example/index.php?g=api&m=sms&a=send&secret=YOUR_SECRET";
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addQueryStringParameter("mobile", currentUsername);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UIUtils.MakeText("网络连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							int result = jsonObject.getInt("code");
							if (result == 1) {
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
	 * 点击左上角返回上一个界面
	 * 
	 * @param view
	 */
	public void up(View view) {
		startActivity(new Intent(this, FirstLogin_Activity.class));
		finish();
	}

	/**
	 * 监听手机硬件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			startActivity(new Intent(this, FirstLogin_Activity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	/* 定义一个倒计时的内部类 发送验证码后一分钟内不能重新获取验证码 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the button only when the full 60 seconds have run out.
			bt_getpovingcode.setText("重新获取验证码");
			bt_getpovingcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			bt_getpovingcode.setClickable(false);
			// Integer division drops the fraction, e.g. 45500 ms left shows "45".
			bt_getpovingcode.setText("获取验证码(" + millisUntilFinished / 1000 + ")");// 设置倒计时时间
		}
	}

}
