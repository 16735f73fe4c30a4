/*
 * Entry screen that offers login or registration. On creation it reports app start to the push
 * agent. If a username is already stored, it goes straight to the main screen and closes itself.
 */
package com.velmerio.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.base.BaseActivity;
import com.velmerio.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

public class FirstLogin_Activity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.firstlogin_login)
	private View firstlogin_login;
	@ViewInject(R.id.firstlogin_register)
	private View firstlogin_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstlogin);
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();
		// A non-empty stored username counts as an existing session, so the buttons are never used
		// and the main screen replaces this one.
		if (!TextUtils.isEmpty(UIUtils.getUsername())) {
			startActivity(new Intent(UIUtils.getContext(), MainsActivity.class));
			finish();
		}

		firstlogin_login.setOnClickListener(this);
		firstlogin_register.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.firstlogin_login:
			startActivity(new Intent(FirstLogin_Activity.this,
					Login_Activity2.class));
			finish();
			break;
		case R.id.firstlogin_register:
			startActivity(new Intent(FirstLogin_Activity.this,
					RegisterAccountNo0_Activity.class));
			// Unlike the login branch, this one does not finish, so this screen stays behind the
			// registration flow and is handed to UIUtils.addActivity.
			UIUtils.addActivity(this);
			break;
		}
	}

}
