/*
 * Splash screen that picks the guide screens or the main screen, then records that the app has
 * been opened. onCreate reads the first-launch flag and posts one delayed message to its Handler.
 * A first launch sends 1 after 2000 ms. A later launch sends 2 after 2000 ms the first time in
 * this process, and 3 at once after that. Every handler case starts its target, writes
 * firstlogin=false through the shared editor and finishes.
 */
package com.velmerio.userlogin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.utils.UIUtils;

public class First_Activity extends Activity {

	/**
	 * Created in onCreate before any message is posted, so the handler can always use it.
	 */
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);

		// 在这里，根据是否是第一次登陆，来决定打开当前界面，跳转到引导界面还是，跳转到主界面
		Boolean firstLogin = UIUtils.getFirstLogin();
		edit = UIUtils.getSpf().edit();
		if (firstLogin) {// 是第一次打开
			handler.sendEmptyMessageDelayed(1, 2000);

		} else {
			// 不是第一次打开该程序，则进去主界面

			// 本次进程中已打开过则立即跳转，否则先显示启动画面两秒再跳转
			if (BaseApplication.isOpenProcedure) {
				// The splash was already shown in this process, so message 3 goes out with zero
				// delay and the main screen opens immediately.
				BaseApplication.isOpenProcedure = true;
				handler.sendEmptyMessageDelayed(3, 0);
			} else {
				// First splash in this process: set the static flag so later launches in the same
				// process skip the two-second wait.
				BaseApplication.isOpenProcedure = true;
				handler.sendEmptyMessageDelayed(2, 2000);
			}

		}

	}

	/**
	 * The three cases differ only in the screen they open. Each one clears firstlogin, so every
	 * later cold start takes the message 2 or 3 path.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				startActivity(new Intent(UIUtils.getContext(),
						Navigate_Activity.class));
				edit.putBoolean("firstlogin", false);
				// commit writes synchronously, so the flag is stored before the activity finishes.
				edit.commit();
				finish();
				break;
			case 2:
				startActivity(new Intent(UIUtils.getContext(),
						MainsActivity.class));
				edit.putBoolean("firstlogin", false);
				edit.commit();
				finish();
				break;
			case 3:
				startActivity(new Intent(UIUtils.getContext(),
						MainsActivity.class));
				edit.putBoolean("firstlogin", false);
				edit.commit();
				finish();
				break;
			}
		};
	};

}
