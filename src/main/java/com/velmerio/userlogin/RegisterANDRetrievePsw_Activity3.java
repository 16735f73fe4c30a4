/*
 * Runs the last step of registering a phone-number account. On creation it reads the number passed
 * in as "currentUsername", asks the server to text a code, and starts a 60-second countdown that
 * locks the resend button. next checks the form, then isProvingCode sends the typed code to the
 * server. If the server accepts it, the location client starts. The broadcast receiver takes the
 * location result, or fixed defaults, and calls registration. A successful registration calls
 * updateStatus, which opens the login screen and stores a first-register flag.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.db.dao.AdressDaos;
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

import org.json.JSONObject;

/**
 * 有关账户的注册和找回密码
 */
public class RegisterANDRetrievePsw_Activity3 extends Activity{
	/**
	 * Verification code the user types; next reads it and passes it, trimmed, to isProvingCode.
	 */
	@ViewInject(R.id.povingcode)
	private EditText povingcode;
	@ViewInject(R.id.et_password)
    private EditText et_password;
	@ViewInject(R.id.radioGroup)
	private RadioGroup radioGroup;
	/**
	 * TimeCount makes this button unclickable while the countdown runs and clickable again when it
	 * ends.
	 */
	@ViewInject(R.id.repeatProvingCode)
	private Button repeatProvingCode;//重新获取验证码
	 
	/**
	 * Phone number from the previous screen; it is sent as "mobile" to the code endpoints and as
	 * "username" when registering.
	 */
	private String currentUsername;//当前用户名
	
	private TimeCount time;//时间计时器
	private DialogProgress dp;//对话框
	private String password;//用户密码
	private String name;//用户的名字
	/**
	 * 0 means no choice yet and blocks next; the radio listener sets 1 or 2.
	 */
	private int gender = 0;//用户性别
	@ViewInject(R.id.et_name)
	private EditText et_name;
	
	//百度定位
	private LocationClient mLocationClient;
	/**
	 * Set only by the broadcast receiver, just before it calls registration, which reads these two
	 * names.
	 */
	private String provice;//获取当前省份名
	private String city;//获取当前城市名
	/**
	 * Taken from the broadcast; when false, the receiver uses fixed default names instead.
	 */
	private boolean hasAddr;//判断是否获取了地址
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrievepsw3);
		// Counts down 60 000 ms and ticks every 1 000 ms, so the button label shows about 60
		// steps.
		time = new TimeCount(60000, 1000);
		dp = new DialogProgress(this,R.style.ColaProgress);
		//统计应用启动
		PushAgent.getInstance(this).onAppStart();
		//把当前类与xutils框架的注解关联起来
		ViewUtils.inject(this);
		//再次获取当前用户名
		currentUsername = getIntent().getStringExtra("currentUsername");
		//数据的初始化
		initDate();
		
		//获取百度客户端
		mLocationClient = ((BaseApplication)getApplication()).mLocationClient;
		//初始化定位
		InitLocation();
		/*给百度定位的类注册广播*/
		myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(BaseApplication.Action_Name); //接收定位结果的广播
		// Registration is started only from this receiver, so it is registered here, before
		// isProvingCode can start the location client.
		registerReceiver(mBroadcastReceiver, myIntentFilter); //注册自定义广播接收器	
		//获取性别
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the woman button to 2 and the man button to 1; any other id leaves gender
				// unchanged.
				if(checkedId == R.id.rb_womman){
					gender = 2;
				}else if(checkedId == R.id.rb_man){
					gender = 1;
				}
			}
		});
	}
	
	/**
	 * 初始化时的数据
	 */
	private void initDate() {
		//先获取验证码
		getCode();
		// The first code request and the countdown start together, so the user cannot ask for a
		// second code at once.
		time.start();
	}
	
	/**
	 * 下一步
	 */
	public void next(View v) {
		//1、判断密码是否符合格式
		password = et_password.getText().toString().trim();
		//密码为空
		if(TextUtils.isEmpty(password)){
			// Checks run in order (password, code, name, gender), and the first failure shows a
			// toast and stops, so no request is sent.
			UIUtils.MakeText("\u8bf7\u8bbe\u7f6e\u5bc6\u7801");
			return;
		}else if(password.length()>16){
			UIUtils.MakeText("\u5bc6\u7801\u4e0d\u80fd\u5927\u4e8e16\u4f4d");
			return;
		}
		//验证码为空
		String code = povingcode.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			UIUtils.MakeText("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
			return;
		}
		//姓名
		name = et_name.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			UIUtils.MakeText("\u8bf7\u8f93\u5165\u59d3\u540d");
			return;
		}else if(name.length()>10){
			UIUtils.MakeText("\u8bf7\u4fdd\u8bc1\u59d3\u540d\u572810\u4e2a\u5b57\u7b26\u4ee5\u5185");
			return;
		}
		if(gender == 0){
			UIUtils.MakeText("\u8bf7\u9009\u62e9\u6027\u522b");
			return;
		}
		//判断验证码是否正确
		isProvingCode(code);
		
	}
	/**
	 * 比对用户输入的验证码是否正确
	 * @param trimcode
	 */
	private void isProvingCode(String trimcode) {
		// On an accepted code this dialog stays up through location and registration and is
		// dismissed in registration's callbacks.
		dp.show();
		String urlString = "http://api.example/index.php?g=api&m=sms&a=verifynumber&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", currentUsername);
		params.addBodyParameter("code", trimcode);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String arg1) {
				dp.dismiss();
				UIUtils.MakeText("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff01");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					int code = object.getInt("code");
					// Code 1 means the server accepted the code; starting the client leads to the
					// location broadcast, which then calls registration.
					if(code == 1){
						//定位完成后在广播接收器中注册
						mLocationClient.start();
					}else{
						dp.dismiss();
						UIUtils.MakeText("\u9a8c\u8bc1\u7801\u8f93\u5165\u9519\u8bef");
						return;
					}
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * 发送服务器账户注册信息
	 */
	private void registration() {
		String urlString = "http://api.example/index.php?g=api&m=userservice&a=adduser";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", currentUsername);
		params.addQueryStringParameter("name", name);
		params.addBodyParameter("password", password);
		params.addQueryStringParameter("gender", gender+"");
		// Province and city names are turned into ids with AdressDaos.getCityId before sending;
		// the password goes in the body, the rest in the query.
		params.addQueryStringParameter("province", AdressDaos.getCityId(this,provice));
		params.addQueryStringParameter("city", AdressDaos.getCityId(this,city));
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dp.dismiss();
				UIUtils.MakeText("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dp.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int code = jsonObject.getInt("code");
					// On code 1 the verify status is updated and this screen closes; updateStatus
					// opens the login screen from its own callback.
					if(code == 1){
						//注册成功后，更新验证状态
						updateStatus();
						finish();
					}else{
						// Any other code shows the server's "desc" text to the user.
						String desc = jsonObject.getString("desc");
						UIUtils.MakeText(desc);
					}
				} catch (Exception e) {
					
				}
			}
		});
	}
	/**
	 * 注册成功后更改验证状态
	 */
	protected void updateStatus() {
		String ursString = "http://api.example/index.php?g=api&m=sms&a=updateuserverify&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", currentUsername);
		// Fixed values: user id "0" and status "1" are sent along with the phone number.
		params.addQueryStringParameter("userid", "0");
		params.addQueryStringParameter("status", "1");
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, ursString, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UIUtils.MakeText("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					String code = object.getString("code");
					// Here the code field is read as a string and compared with "1".
					if(code.equals("1")){
						startActivity(new Intent(UIUtils.getContext(),Login_Activity.class));
						UIUtils.MakeText("\u6ce8\u518c\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
						//存储数据
						SharedPreferences.Editor edit = UIUtils.getSpf().edit();
						edit.putBoolean("firstregister", true);
						edit.commit();
						finish();
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * 返回
	 */
	public void up(View v) {
		// Returns to FirstLogin_Activity and closes this screen, as the back key does.
		startActivity(new Intent(this,FirstLogin_Activity.class));
		finish();
	}
	/**
	 * 重新获取验证码
	 */
	public void repeatProvingCode(View v) {
		// Asks for a new code and restarts the 60-second countdown, which locks the button again.
		getCode();
		time.start();
	}
	/**
	 * 获取验证码
	 */
	private void getCode() {
		dp.show();
		String urlString = "http://api.example/index.php?g=api&m=sms&a=send&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", currentUsername);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dp.dismiss();
				UIUtils.MakeText("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The dialog is dismissed before parsing, so it closes even if the response is
					// not valid JSON.
					dp.dismiss();
					JSONObject jsonobject = new JSONObject(responseInfo.result);
					int code = jsonobject.getInt("code");
					if(code == 1){
						UIUtils.MakeText("\u77ed\u4fe1\u53d1\u9001\u6210\u529f");
					}else{
						UIUtils.MakeText("\u77ed\u4fe1\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u53d1\u9001");
						return;
					}
				} catch (Exception e) {

				}
			}
		});
	}

	//倒计时
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished){
			repeatProvingCode.setClickable(false);
			// The seconds left use integer division, so 59 400 ms shows as 59.
			repeatProvingCode.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801("+millisUntilFinished /1000+")");
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			repeatProvingCode.setText("\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");
			repeatProvingCode.setClickable(true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the user to FirstLogin_Activity and closes this screen, like up.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			startActivity(new Intent(this,FirstLogin_Activity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//增加广播接收器，获取当前用户地址
	IntentFilter myIntentFilter = new IntentFilter();
	/**
	 * Receives the location result that follows a verified code and starts registration with the
	 * province and city.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(BaseApplication.Action_Name.equals(action)){
				hasAddr = intent.getExtras().getBoolean("hasAddr");//是否定位到地址
				if(hasAddr){//获取定位成功
					provice = intent.getExtras().getString("provice");//获取当前省份
					city = intent.getExtras().getString("city");//获取当前城市
				}else{//获取定位失败
					// Fixed default province and city names, used when no address was found.
					provice = "\u5317\u4eac\u5e02";
					city = "\u671d\u9633\u533a";
				}
				//关闭定位
				mLocationClient.stop();
				//注册
				registration();
			}
		}
	};
	
	//取消注册广播
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registerReceiver call in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}
	//初始化定位
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		// The options must be set before isProvingCode starts the client. The address is required
		// because the receiver reads province and city from the result.
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式：低功耗
		option.setCoorType("gcj02");// 设置坐标类型
		option.setOpenGps(true);// 打开GPS
		option.setIsNeedAddress(true);//确定是否需要地址。

		int span = 999;//定位时间
		option.setScanSpan(span);
		mLocationClient.setLocOption(option);
	}
	
}
