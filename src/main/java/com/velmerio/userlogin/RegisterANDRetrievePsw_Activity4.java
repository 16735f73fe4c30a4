/*
 * Sets a new password for the account whose username comes from the intent extra
 * "currentUsername". next requires both fields to be non-empty and equal after trimming, then
 * changePassword posts the password on a background thread. The server's code is handed to a
 * Handler, which on 1 opens the login screen and on 0 shows a failure toast.
 */
package com.velmerio.userlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velmerio.R;
import com.velmerio.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 有关账户的注册和找回密码
 */
public class RegisterANDRetrievePsw_Activity4 extends Activity{
	
	@ViewInject(R.id.password_et1)//新密码框1
	private EditText password_et1;
	@ViewInject(R.id.password_et2)//新密码框2
	private EditText password_et2;
	
	private String password1;//输入的密码1
	private String password2;//输入的密码2
	
	private String currentUsername;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrievepsw4);
		
		//把当前类与xutils框架的注解关联起来
		ViewUtils.inject(this);
		
		//统计应用启动
		PushAgent.getInstance(this).onAppStart(); 
		
		//再次获取当前用户名
		currentUsername = getIntent().getStringExtra("currentUsername");
		//当修改密码框1时，确认密码框也就清空
		password_et1.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit to the first field clears the confirmation, so the match checked in
				// next compares text typed after the last change.
				password_et2.setText("");
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * 下一步
	 */
	public void next(View v) {
		password1 = password_et1.getText().toString().trim();
		password2 = password_et2.getText().toString().trim();
		// Both fields are trimmed before checking, so entries that differ only by surrounding
		// spaces count as equal.
		if(TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)){
			UIUtils.MakeText("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}
		if(!password1.equals(password2)){
			UIUtils.MakeText("\u5bc6\u7801\u4e0d\u4e00\u81f4");
			return;
		}
		//确认修改
		changePassword();
	}
	/**
	 * Created with the activity, so handleMessage runs on the main thread and can show toasts and
	 * start activities. msg.what carries the server code, and values other than 0 and 1 are
	 * ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://修改密码成功，进入登录界面
				UIUtils.MakeText("\u4fee\u6539\u6210\u529f,\u8bf7\u767b\u5f55");
				Intent intent = new Intent(UIUtils.getContext(),Login_Activity.class);
				startActivity(intent);
				finish();
				break;
			case 0://修改密码失败 再次设置密码
				UIUtils.MakeText("\u4fee\u6539\u5931\u8d25");
				break;
			}
		}
	};
	/**
	 * 确认修改 更改密码
	 */
	private void changePassword() {
		// The network call runs off the main thread, and its result reaches the UI only through
		// handler.
		new Thread(){
			@Override
			public void run(){			
				// The username goes in the query string; the password is sent separately in the
				// POST body.
				String params = "type=update&secret=YOUR_API_SECRET"+
				"&username="+currentUsername;
				try {
					URL url = new URL("http://api.example/plugins/userservice/userservice?"+params);
					HttpURLConnection conn =(HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(5 * 1000);
					conn.setReadTimeout( 5 * 1000);
					conn.setRequestProperty("Host", "localhost");
					conn.setDoOutput(true);
					// The body is a form-encoded password field, UTF-8 URL-encoded; for example,
					// "a b" is sent as "password=a+b".
					conn.getOutputStream().write(("password="+URLEncoder.encode(password2, "UTF-8")).getBytes("UTF-8"));
					// Only a 200 response is read; otherwise no message is sent to the handler and
					// no toast appears.
					if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream out =new ByteArrayOutputStream();
						byte [] bs = new byte[1024];
						int i = 0;
						while((i = in.read(bs))!=-1){
							out.write(bs, 0, i);
						}
						byte[] result_bs = out.toByteArray();
						// The response bytes are decoded as GBK before being parsed as JSON.
						String str = new String(result_bs,"GBK");
						JSONObject object = new JSONObject(str);
						// "code" is read as a JSON string and parsed, so "1" becomes 1 and selects
						// the success case in handler.
						int code = Integer.parseInt((String) object.get("code"));
						handler.sendEmptyMessage(code);
						}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * 返回键的监听 
	 */
	public void up(View v) {
		// Goes straight to the login screen and closes this one.
		Intent intent = new Intent(UIUtils.getContext(),Login_Activity.class);
		startActivity(intent);
		finish();
	}
}
