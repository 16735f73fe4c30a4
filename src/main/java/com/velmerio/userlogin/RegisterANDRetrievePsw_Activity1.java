/*
 * Takes a phone number, checks it locally, then asks the server whether that number is already
 * registered, and picks the next screen from the mode passed in the "REGISTERED" extra. In
 * register mode (1), code 1 from the server means the number is free and opens
 * RegisterANDRetrievePsw_Activity3, while code 0 sends the user to Login_Activity. In every other
 * mode the password-reset path runs: code 0 opens RegisterANDRetrievePsw_Activity2 with the number
 * and mode, and code 1 asks the user to register first. Each request shows the shared progress
 * dialog, and both of its callbacks dismiss it. The back button and the hardware back key both
 * return to FirstLogin_Activity.
 */
package com.velmerio.userlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入电话号码，检查该号码是否已经注册
 */
public class RegisterANDRetrievePsw_Activity1 extends Activity {

	@ViewInject(R.id.username_et)
	private EditText username_et;
	// 1是注册，2是修改密码
	private int REGISTERED;

	private String currentUsername;

	DialogProgress dp;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrievepsw1);
		ViewUtils.inject(this);
		// 友盟推送
		PushAgent.getInstance(this).onAppStart();
		
		// Defaults to 0 when the extra is absent; then neither title branch runs and the layout's
		// own title text stays.
		REGISTERED = getIntent().getIntExtra("REGISTERED", 0);
		dp =new DialogProgress(this, R.style.ColaProgress);
		if (REGISTERED==2) {
			tv_title.setText("找回密码");
		}else if (REGISTERED==1){
			tv_title.setText("注册新用户");
		}

	}

	/**
	 * 下一步按钮
	 * @param view
	 */
	public void next(View view) {
		// Kept in a field because the HTTP callbacks read currentUsername, not the method
		// argument, when building the next Intent.
		currentUsername = username_et.getText().toString().trim();
		System.out.println(currentUsername);
		// 判断电话是否为空
		if (TextUtils.isEmpty(currentUsername)) {
			UIUtils.MakeText("请输入电话号码");
		} else if (!UIUtils.isMobileNO(currentUsername)) {
			UIUtils.MakeText("请检查您输入的电话号码");
		} else if (REGISTERED == 1) {
			// 注册,点击下一步判断号码是否已经注册过
			isActivation(currentUsername);
		} else {
			// 修改密码是否注册过
			ispasswordisActivation(currentUsername);
		}
	}

	/**
	 * 修改密码：判断号码是否已经注册过，注册过则进入验证码界面，没有注册过提示先注册
	 * @param username
	 */
	private void ispasswordisActivation(String username) {
		dp.show();
		// Both flows call the same endpoint; only the meaning given to the returned code differs
		// (here 0 means registered, so reset may go on).
		String urlString = "http://api.example/index.php?g=api&m=userservice&a=checkvalidusername&secret=YOUR_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("网络请求失败!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dp.dismiss();
						JSONObject object;
						try {
							object = new JSONObject(responseInfo.result);
							// A response without an integer "code" throws JSONException, which is
							// only printed; codes other than 0 and 1 leave the user on this screen
							// with no message.
							int result = object.getInt("code");
							if (result == 1) {
								UIUtils.MakeText("请先注册账号");
							} else if (result == 0) {
								Intent intent = new Intent(UIUtils.getContext(), RegisterANDRetrievePsw_Activity2.class);
								intent.putExtra("currentUsername", currentUsername);
								// The mode is passed on so the next screen knows which flow it
								// serves.
								intent.putExtra("REGISTERED", REGISTERED);
								startActivity(intent);
								// Finishing keeps this screen out of the back stack, so back from
								// the next screen does not land here.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 注册用户,判断号码是否已经注册过
	 */
	private void isActivation(String username) {
		dp.show();
		String urlString = "http://api.example/index.php?g=api&m=userservice&a=checkvalidusername&secret=YOUR_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("连接网络失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dp.dismiss();
						JSONObject object;
						try {
							object = new JSONObject(responseInfo.result);
							int result = object.getInt("code");
							// Code 1 means the number is not yet registered, so registration may
							// continue.
							if (result == 1) {
								// 没有注册过
								Intent intent = new Intent(UIUtils.getContext(), RegisterANDRetrievePsw_Activity3.class);
								intent.putExtra("currentUsername", currentUsername);
								intent.putExtra("REGISTERED", REGISTERED);
								startActivity(intent);
								finish();
							} else if (result == 0) {
								UIUtils.MakeText("号码已经注册过，请登录");
								// 已经注册过
								Intent intent = new Intent(UIUtils.getContext(), Login_Activity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 点击左上角返回上一个界面
	 * @param view
	 */
	public void up(View view){
		// Starts FirstLogin_Activity explicitly rather than relying on the back stack, since
		// earlier screens may already be finished.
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
		// Still hands the event to the superclass after finishing, so other keys keep their
		// default handling.
		return super.onKeyDown(keyCode, event);

	}
}
