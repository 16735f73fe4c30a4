/*
 * Collects the last page of the registration profile and then runs the whole sign-up chain. The
 * page gathers a nickname, residence, height and birth date from dialogs and action sheets,
 * together with the phone number, verification code, gender and image path passed in by the
 * earlier page. Submitting sends a chain of HTTP requests in which each success callback starts
 * the next: create user, update verify status, verify the code (which returns the password),
 * authenticate, then fetch the profile. The last two steps hand off through the Handler, which
 * saves preferences, opens the main screen, logs into chat, starts LoginService and finishes the
 * registration activities.
 */
package com.velmerio.userlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.db.dao.AdressDaos;
import com.velmerio.huanxin.utils.CommonUtils;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.actionSheet.ActionSheet_Adress;
import com.velmerio.view.actionSheet.ActionSheet_Age;
import com.velmerio.view.actionSheet.ActionSheet_Find;
import com.velmerio.view.actionSheet.ActionSheet_Hight;
import com.velmerio.view.dialog.CustomDialog;
import com.velmerio.view.progress.DialogProgress;
import com.renvotec.view.JudgeDate;
import com.renvotec.view.ScreenInfo;
import com.renvotec.view.WheelMain;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves as the click listener for its own views and as the callback for the sex,
 * age, height and address action sheets, so each sheet reports back through one of the methods
 * below.
 */
public class RegisterAccountNo3_Activity extends Activity implements
		View.OnClickListener, ActionSheet_Find.OnActionSheetSelected_find,
		ActionSheet_Age.OnActionSheetSelectedAge,
		DialogInterface.OnCancelListener,
		ActionSheet_Hight.OnActionSheetSelectedHight,
		ActionSheet_Adress.OnActionSheet_AdressSelected {
	@ViewInject(R.id.perfectinfo_location_name)
	private TextView perfectinfo_location_name;
	/** 头部右 布局 */
	@ViewInject(R.id.btn_title_right)
	private View btn_title_right;
	/** 头部左 布局 */
	@ViewInject(R.id.btn_title_left)
	private View btn_title_left;
	@ViewInject(R.id.perfectinfo_nickname)
	private TextView perfectinfo_nickname;
	@ViewInject(R.id.perfectinfo_sex)
	private TextView perfectinfo_sex;
	@ViewInject(R.id.perfectinfo_age)
	private TextView perfectinfo_age;
	@ViewInject(R.id.perfectinfo_height)
	private TextView perfectinfo_height;
	@ViewInject(R.id.perfectinfo_resident)
	private TextView perfectinfo_resident;

	@ViewInject(R.id.perfectinfo_linear)
	private View perfectinfo_linear;
	@ViewInject(R.id.relative_age)
	private View relative_age;
	@ViewInject(R.id.relative_resident)
	private View relative_resident;
	@ViewInject(R.id.perfectinfo_sex_relative)
	private View perfectinfo_sex_relative;
	@ViewInject(R.id.perfectinfo_height_linear)
	private View perfectinfo_height_linear;

	/**
	 * Push registration id read in onCreate and read again whenever CallbackReceiver gets its
	 * broadcast; it is passed to LoginService after login.
	 */
	String device_token;
	/**
	 * Set only by mBroadcastReceiver from the "location" extra.
	 */
	String location;// 经纬度
	IntentFilter myIntentFilter = new IntentFilter();
	public String tag = "Login_Activity";
	/**
	 * Province and city names from the address sheet; registration() turns them into ids through
	 * AdressDaos.getCityId, and they stay empty until the sheet is confirmed.
	 */
	private String changzhuprovice = "";// 常住地省
	private String changzhucity = "";// 常住地市

	private LocationClient mLocationClient;

	private String phonenum;

	private String gender;

	private String imagefile;

	private String identifying_code;

	/**
	 * 0 until the sex sheet is used, then 1 for option 0 or 2 for option 1.
	 */
	public int sex = 0;

	private boolean tokenLogin = true;
	private String app_key;
	private String username;
	/**
	 * Scratch date values: data holds the last parsed wheel date, and birdata holds that date in
	 * the displayed year-month-day pattern, which is later reused for the request.
	 */
	String time = "1990-11-11";
	Date data = null;
	private String birdata;
	private DialogProgress dp;
	/**
	 * Created as a field, so it is bound to the thread that builds the activity (the main thread),
	 * and posts from HTTP callbacks and receivers run on it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Message 1 comes from loginsave() once app_key and username are stored; it fetches
			// and saves the profile.
			if (msg.what == 1) {
				saveUserinfo();
			} else if (msg.what == 2) {
				// Message 2 comes from saveUserinfo() after the preferences are committed, so the
				// main screen and the service read values that are already saved.
				Intent intent_main = new Intent(UIUtils.getContext(),
						MainsActivity.class);
				startActivity(intent_main);

				// Chat login uses phonenum and currentPassword, which are filled in earlier in the
				// chain by isProvingCode().
				LoginEasemob();
				Intent intentservice = new Intent(
						RegisterAccountNo3_Activity.this, LoginService.class);
				intentservice.putExtra("device_token", device_token);
				intentservice.putExtra("username", UIUtils.getUsername());
				intentservice
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startService(intentservice);
				dp.dismiss();
				// Closes every registration step through the static instance fields of the earlier
				// activities, so those activities must have set their static references before
				// this point.
				UIUtils.closeActivitys();
				RegisterAccountNo0_Activity.registerAccountNo0_activity
						.finish();
				RegisterAccountNo1_Activity.registerAccountNo1_activity
						.finish();
				RegisterAccountNo2_Activity.registerAccountNo2_activity
						.finish();
				RegisterAccountNo3_Activity.this.finish();
			}
		};
	};

	/**
	 * Sets up views, the location client options, both broadcast receivers and the data passed by
	 * the previous step, then wires every clickable row to onClick(View).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registeracconuntno_3);
		ViewUtils.inject(this); // 注入view和事件
		now = Calendar.getInstance();
		dp = new DialogProgress(
				RegisterAccountNo3_Activity.this, R.style.ColaProgress);
		// Uses the location client owned by the application, so only its options are set here.
		mLocationClient = ((BaseApplication) getApplication()).mLocationClient;
		InitLocation();

		// Each receiver registered here is unregistered in onDestroy; adding or removing one means
		// changing both places.
		myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(BaseApplication.Action_Name);
		registerReceiver(mBroadcastReceiver, myIntentFilter);

		// 获取设备的token值
		gettoken();
		callbackReceiver = new CallbackReceiver(); // 初始化广播接收器

		IntentFilter filter = new IntentFilter();
		filter.addAction("callback_receiver_action");
		registerReceiver(callbackReceiver, filter); // 注册广播接收器
		Intent intent = getIntent();
		gender = intent.getStringExtra("gender");
		imagefile = intent.getStringExtra("Imagefile");

		phonenum = intent.getStringExtra("phonenum");
		identifying_code = intent.getStringExtra("identifying_code");
		perfectinfo_linear.setOnClickListener(this);
		relative_age.setOnClickListener(this);
		relative_resident.setOnClickListener(this);
		perfectinfo_sex_relative.setOnClickListener(this);
		perfectinfo_height_linear.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);
		btn_title_left.setOnClickListener(this);

	}

	/*
	 * 自定义地理编码actionsheet的点击事件
	 */
	public void onAdressClick(int whichButton) {
		// Only button 1 commits a choice, taking province, city and the display text from the
		// sheet's static getters.
		if (whichButton == 1) {
			changzhuprovice = ActionSheet_Adress.getAdressprovice();
			changzhucity = ActionSheet_Adress.getAdresscity();
			perfectinfo_resident.setText(ActionSheet_Adress.getAdress());
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/*
	 * 年龄、身高actionsheet的点击事件，这里不做处理
	 */
	@Override
	public void onClick(int whichButton) {

	}

	/**
	 * 自定义性别 actionsheet的点击事件
	 */
	@Override
	public void onfindClick(int whichButton) {
		// Other button indexes leave sex and the label unchanged.
		if (whichButton == 0) {
			sex = 1;
			perfectinfo_sex.setText("\u7537");
		}
		if (whichButton == 1) {
			sex = 2;
			perfectinfo_sex.setText("\u5973");
		}
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头部右边布局
		case R.id.btn_title_right:
			// Submission checks fields in a fixed order (name, residence, height, age) and shows
			// only the first message that fails; a name made only of spaces counts as empty.
			if (TextUtils.isEmpty(perfectinfo_nickname.getText().toString())
					|| perfectinfo_nickname.getText().toString()
							.replaceAll(" ", "").equals("")) {
				UIUtils.MakeText("\u8bf7\u8f93\u5165\u540d\u5b57");
			} else if (TextUtils.isEmpty(perfectinfo_resident.getText()
					.toString())) {
				UIUtils.MakeText("\u8bf7\u9009\u62e9\u5f52\u5c5e\u5730");
			} else if (TextUtils.isEmpty(perfectinfo_height.getText()
					.toString())) {
				UIUtils.MakeText("\u8bf7\u586b\u5199\u8eab\u9ad8");
			} else if (TextUtils
					.isEmpty(perfectinfo_age.getText().toString())) {
				UIUtils.MakeText("\u8bf7\u9009\u62e9\u5e74\u9f84");
			} else {
				registration();
			}
			break;
		// 头部左边布局
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.relative_resident:// 归属地选择
			ActionSheet_Adress.showSheet(this, this,
					RegisterAccountNo3_Activity.this);
			break;

		case R.id.perfectinfo_linear:// 姓名
			// The name dialog closes before it validates, so an invalid entry shows a toast and
			// keeps the previous nickname, and the user has to reopen the dialog.
			final CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("\u8bf7\u8f93\u5165\u59d3\u540d");
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							builder.edittext.getText().toString();
							if (TextUtils.isEmpty(builder.edittext.getText()
									.toString())) {
								UIUtils.MakeText("\u8bf7\u8f93\u5165\u59d3\u540d\uff01");
							} else if (builder.edittext.getText().toString()
									.length() > 10) {
								UIUtils.MakeText("\u59d3\u540d\u4e0d\u80fd\u8d85\u8fc710\u4e2a\u5b57\u7b26");
							} else {
								perfectinfo_nickname.setText(builder.edittext
										.getText().toString());
							}

						}
					});

			builder.setNegativeButton(R.string.cancel, closeDialog);

			builder.create().show();
			break;

		case R.id.perfectinfo_height_linear:
			ActionSheet_Hight.showSheet(this, this, this, perfectinfo_height);
			break;

		case R.id.relative_age:

			// The display pattern puts a literal character after the year, the month and the day;
			// the same pattern is used for parsing here, for formatting on confirm, and is
			// stripped again in registration().
			SimpleDateFormat df = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");// 设置日期格式
			View myview = LayoutInflater.from(this).inflate(
					R.layout.timepicker, null);
			final ScreenInfo screenInfo = new ScreenInfo(this);
			final WheelMain wheelMain = new WheelMain(myview);
			wheelMain.screenheight = screenInfo.getHeight();
			String time = perfectinfo_age.getText().toString();
			// With no age chosen yet, the wheel opens on a fixed default date; otherwise it opens
			// on the date currently shown.
			if (perfectinfo_age.getText().toString().equals("")) {
				time = "1990\u5e7405\u670828\u65e5";
			}
			Calendar c = Calendar.getInstance();
			// If the text does not match the pattern, c keeps the current time, so the wheel
			// starts on today.
			if (JudgeDate.isDate(time, "yyyy\u5e74MM\u6708dd\u65e5")) {
				try {
					c.setTime(df.parse(time));// 初始时间
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DATE);
			// Calendar.MONTH is 0-based and is passed to the wheel unchanged.
			wheelMain.initDateTimePicker(year, month, day);
			new AlertDialog.Builder(this).setTitle("\u9009\u62e9\u65f6\u95f4")
					.setView(myview)
					.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							try {
								// The wheel reports its date as yyyy-MM-dd, which is parsed into
								// the shared data field before the range check.
								SimpleDateFormat wheelFormat = new SimpleDateFormat("yyyy-MM-dd");
								data = wheelFormat.parse(wheelMain.getTime()
										.toString());
								SimpleDateFormat shownFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
                            Calendar c = Calendar.getInstance();
                            // Only a date in the current year is compared with today. The 0-based
                            // month gets 1 added before comparison: if today is day 10 of month 3,
                            // then month 3 day 10 or later, or any later month, is rejected, while
                            // day 9 is accepted. Any exception is swallowed and leaves the field
                            // unchanged.
                            if(c.get(Calendar.YEAR)==wheelMain.getyear()){
                            	if((c.get(Calendar.MONTH)+1)<wheelMain.getmoth()){
                            		UIUtils.MakeText("\u65e5\u671f\u5e94\u5c0f\u4e8e\u5f53\u524d\u65e5\u671f");
									return;
                            	}else if(((c.get(Calendar.MONTH)+1)==wheelMain.getmoth())&&(c.get(Calendar.DAY_OF_MONTH)<=wheelMain.getday())){
                            		UIUtils.MakeText("\u65e5\u671f\u5e94\u5c0f\u4e8e\u5f53\u524d\u65e5\u671f");
									return;
                            	}
                            }
                            	birdata = shownFormat.format(data.getTime());
    							perfectinfo_age.setText(birdata);
                            

							} catch (Exception e) {
							}
						}
					})
					.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					}).show();
			break;

		default:
			break;
		}

	}

	// 上传图片
	private void registration() {
		// The progress dialog is shown here and dismissed by whichever step of the chain fails or
		// finishes.
		dp.show();
		String urlString = "http://api.example/index.php?g=api&m=userservice&a=adduser";
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", phonenum);
		params.addBodyParameter("name", perfectinfo_nickname.getText()
				.toString());
		// Sends the gender extra from the previous step, not the sex field set by the sex sheet.
		params.addBodyParameter("gender", gender + "");
		params.addBodyParameter("province", AdressDaos.getCityId(
				RegisterAccountNo3_Activity.this, changzhuprovice));
		params.addBodyParameter("city", AdressDaos.getCityId(
				RegisterAccountNo3_Activity.this, changzhucity));
        params.addBodyParameter("height", perfectinfo_height.getText()
                .toString());
        // Turns the displayed date into yyyy-MM-dd by replacing the year and month marker
        // characters with hyphens and removing the day marker. birdata is set whenever the age
        // text is, so validation ensures it is present.
        params.addBodyParameter("birthday", birdata.replace("\u5e74", "-").replace("\u6708", "-").replace("\u65e5", ""));
        // The image path comes from the "Imagefile" extra and is sent as a multipart file part.
        params.addBodyParameter("file", new File(imagefile));
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, urlString,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONObject object;
						try {
							object = new JSONObject(arg0.result);
							int code = object.getInt("code");
							// Code 1 moves on to updateStatus(); any other code shows the server's
							// desc text, and a parse error only closes the progress dialog.
							if (code == 1) {
								updateStatus();
							} else {
								dp.dismiss();
								UIUtils.MakeText(object.getString("desc"));
							}
						} catch (Exception e) {
							dp.dismiss();
						}
					
					}
				});
	}

	/**
	 * Second step: marks the phone number as verified, with a fixed userid of 0 and status 1; here
	 * code is read as a string and compared with "1".
	 */
	protected void updateStatus() {
		String ursString = "http://api.example/index.php?g=api&m=sms&a=updateuserverify&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phonenum);
		params.addQueryStringParameter("userid", "0");
		params.addQueryStringParameter("status", "1");
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, ursString,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							String code = jsonObject.getString("code");
							if (code.equals("1")) {
								// Both branches call isProvingCode with the code passed from the
								// earlier step, so the outcome is the same either way.
								if(BaseTools.isOPen(RegisterAccountNo3_Activity.this)){
									 isProvingCode(identifying_code);
								}else{
								isProvingCode(identifying_code);
								}
							} else {
								dp.dismiss();
								UIUtils.MakeText("\u6ce8\u518c\u8d26\u53f7\u5931\u8d25");
							}
						} catch (Exception e) {
							dp.dismiss();
						}
					}
				});
	}

	/**
	 * Shared cancel action that just dismisses the name dialog.
	 */
	private DialogInterface.OnClickListener closeDialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};


	/**
	 * Configures the application's location client: battery-saving mode, GCJ-02 coordinates, GPS
	 * allowed, address included, and a request interval of 999 ms.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("gcj02");// 返回的定位结果是国测局经纬度
		option.setOpenGps(true);// 是否打开GPS
		option.setScanSpan(999);// 设置发起定位请求的间隔时间
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * Stores the first location broadcast and stops the client, so later updates are not taken.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BaseApplication.Action_Name.equals(action)) {
				location = intent.getExtras().getString("location");
				mLocationClient.stop();
			}

		}
	};

	/**
	 * Fourth step: authenticates with the password returned by isProvingCode(). On code "1" it
	 * stores app_key and username and hands over to the handler; on "0" it shows desc, and any
	 * other code leaves the screen unchanged.
	 */
	private void loginsave() {
		String url = "http://api.example/index.php?g=api&m=userservice&a=userauthentication&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", phonenum);
		// The password travels as a body field while username and ip go in the query string.
		params.addBodyParameter("password", currentPassword);
		String localIpAddress = UIUtils.getLocalIpAddress();
		params.addQueryStringParameter("ip", localIpAddress);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONObject object;
						try {
							object = new JSONObject(arg0.result);
							String code = object.getString("code");
							if (code.equals("1")) {
								JSONObject data = object.getJSONObject("data");
								app_key = data.getString("app_key");
								username = data.getString("username");
								// Goes through the handler instead of calling saveUserinfo()
								// directly, so the next step starts from the main-thread message
								// queue.
								handler.sendEmptyMessage(1);

							} else if (code.equals("0")) {
								dp.dismiss();
								UIUtils.MakeText(object.getString("desc"));
							}
						} catch (Exception e) {
							dp.dismiss();
							UIUtils.MakeText("\u767b\u5f55\u5931\u8d25");
						}

					}
				});
	}

	/**
	 * 保存用户信息
	 */
	public void saveUserinfo() {
		// Last network step: reads the user's own profile, sending username both as the user and
		// as the viewer.
		String Stringurl = "http://api.example/index.php?g=api&m=userservice&a=userview&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("interviewer", username);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, Stringurl,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONObject response;
						try {
							response = new JSONObject(arg0.result);
							// 保存用户数据
							if (response.getInt("code") == 1) {
								JSONObject dataJSONObject = response
										.getJSONObject("data");
								SharedPreferences.Editor edit = UIUtils.getSpf().edit();
								// 头像
								edit.putString("userphoto", "http://api.example/uploads/"
										+ dataJSONObject.getString("photo"));
								// 昵称
								edit.putString("usernick",
										dataJSONObject.getString("nickname"));
								edit.putString("app_key", app_key);
								edit.putString("username", username);
								edit.putString("saveusername", username);
								edit.putBoolean("firstregister", true);
								edit.commit();
								handler.sendEmptyMessage(2);
							} else {
								dp.dismiss();
								UIUtils.MakeText("\u767b\u5f55\u5931\u8d25");
							}
						} catch (JSONException e) {
							dp.dismiss();
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 登陆环信
	 */
	public void LoginEasemob() {
		// Without a network it shows a toast and skips the chat login. The empty name and password
		// checks only show toasts and then still attempt login.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, "\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(phonenum)) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u60a8\u7684\u7528\u6237\u540d", Toast.LENGTH_SHORT).show();

		}

		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u60a8\u7684\u5bc6\u7801", Toast.LENGTH_SHORT).show();

		}
		// The callbacks only log, so a chat login failure does not affect the rest of the flow.
		EMChatManager.getInstance().login(phonenum, currentPassword,
				new EMCallBack() {// 回调

					@Override
					public void onSuccess() {
						Log.i("huanxin", "huanxin");
					}

					@Override
					public void onProgress(int arg0, String arg1) {
						Log.i("huanxinonProgress", "huanxinonProgress");

					}

					@Override
					public void onError(int arg0, String arg1) {
						Log.i("huanxinonError", "huanxinonError");

					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the two registerReceiver calls in onCreate; it would throw if either had not
		// been registered.
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(callbackReceiver);
	}

	// 动态注册的广播接收器
	class CallbackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the push registration id on the handler when the "callback_receiver_action"
			// broadcast arrives, for example once the id becomes available.
			if (intent.getAction().equals(
					"callback_receiver_action")) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						gettoken();
					}
				});
			}
		}

	}

	// 注册设备的广播接收器
	CallbackReceiver callbackReceiver;

	/**
	 * Reads the id synchronously; the result may be empty until push registration completes, which
	 * is why CallbackReceiver calls this again.
	 */
	public void gettoken() {
		device_token = UmengRegistrar.getRegistrationId(this);

	}
	/**
	 * Filled only by a successful verification response and used afterwards by loginsave() and
	 * LoginEasemob().
	 */
	private String currentPassword;// 密码
	/**
	 * Third step: checks the SMS code; on code 1 it keeps the returned password and calls
	 * loginsave().
	 */
	private void isProvingCode(String trimcode) {
		dp.show();
		String urlString = "http://api.example/index.php?g=api&m=sms&a=verifynumber&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phonenum);
		params.addBodyParameter("code", trimcode);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, urlString,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff01");
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The progress dialog is dismissed as soon as the response arrives, so it
						// is not showing while loginsave() and saveUserinfo() run, and errors
						// while parsing are ignored silently.
						dp.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							int code = jsonObject.getInt("code");
							if (code == 1) {
								currentPassword = jsonObject
										.getString("password");
								loginsave();
							} else {
								UIUtils.MakeText("\u9a8c\u8bc1\u7801\u8f93\u5165\u9519\u8bef");
							}
						} catch (Exception e) {
						}

					}
				});
	}
	  @Override  
	      public boolean onKeyDown(int keyCode, KeyEvent event) {  
	          // Back finishes the activity directly, and the key is still passed to the default
	          // handling.
	          if (KeyEvent.KEYCODE_BACK == keyCode) {  
	              finish();  
	          }  
	          return super.onKeyDown(keyCode, event);  
	      }  
	 /**
	  * Set to the current time in onCreate.
	  */
	 Calendar now;
}
