/*
 * Second registration step, a gender choice. It takes the verification code and phone number from
 * the launching intent. Tapping either gender view opens step three with gender "1" (man) or "2"
 * (woman) plus both values passed along unchanged.
 */
package com.velmerio.userlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.velmerio.R;
import com.velmerio.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/*
 * 注册界面二
 */
public class RegisterAccountNo1_Activity extends Activity implements View.OnClickListener{

	/**
	 * Holds the most recently created instance; assigned in onCreate.
	 */
	public static RegisterAccountNo1_Activity registerAccountNo1_activity;
	//性别男
	@ViewInject(R.id.activity_registeracconuntno_gender_man)
	private View activity_registeracconuntno_gender_man;
	//性别女
	@ViewInject(R.id.activity_registeracconuntno_gender_woman)
	private View activity_registeracconuntno_gender_woman;
	
	@ViewInject(R.id.btn_title_left)
	private View btn_title_left;
	
	private String identifying_code;
	private String phonenum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registeracconuntno_1);
		ViewUtils.inject(this);
		registerAccountNo1_activity=this;
		Intent intent = getIntent();
		// Both extras are null when the screen is started without them, and null is then forwarded
		// as is.
		identifying_code = intent.getStringExtra("identifying_code");// 验证码
		phonenum = intent.getStringExtra("phonenum");// 电话号码
		
		btn_title_left.setOnClickListener(this);
		activity_registeracconuntno_gender_man.setOnClickListener(this);
		activity_registeracconuntno_gender_woman.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left://返回
			finish();
			break;
		case R.id.activity_registeracconuntno_gender_man://性别选男
			startActivity(new Intent(this,RegisterAccountNo2_Activity.class).putExtra("gender", "1").putExtra("identifying_code", identifying_code).putExtra("phonenum", phonenum));
			break;
		case R.id.activity_registeracconuntno_gender_woman://性别选女
			// Also registers this screen with UIUtils.addActivity after launching step three.
			startActivity(new Intent(this,RegisterAccountNo2_Activity.class).putExtra("gender", "2").putExtra("identifying_code", identifying_code).putExtra("phonenum", phonenum));
			UIUtils.addActivity(this);
			break;
			default:
				break;
		}
	}
	
	//点击返回键 监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode){
					finish();
				}
		return super.onKeyDown(keyCode, event);
	}

}
