/*
 * Offers a back button and logout. Logout clears the stored username, logs out of the chat SDK and
 * restarts at the login choice screen.
 */
package com.velmerio.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.velmerio.R;
import com.velmerio.userlogin.FirstLogin_Activity;
import com.velmerio.utils.UIUtils;

/**
 * 设置：退出登录
 */
public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

	public void up(View view) {
		finish();
	}

	/**
	 * 退出登录：清除当前用户，退出环信，回到登录注册选择页
	 */
	public void logout(View view) {
		// Once the key is removed, UIUtils.getUsername returns an empty string.
		UIUtils.getSpf().edit().remove("username").commit();
		EMChatManager.getInstance().logout();
		// The two flags clear the back stack, so the user cannot go back into the logged-in
		// screens.
		startActivity(new Intent(this, FirstLogin_Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		finish();
	}
}
