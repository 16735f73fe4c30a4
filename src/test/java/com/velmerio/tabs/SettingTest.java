/*
 * Signs a user in and logs them into chat, then clicks log-out on the settings screen. The test
 * waits for the first-login screen and expects an empty stored username and no chat log-in.
 */
package com.velmerio.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.my.activity.SettingActivity;
import com.velmerio.userlogin.FirstLogin_Activity;
import com.velmerio.utils.UIUtils;

/** Settings: log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Test
	public void logOutForgetsTheUserAndReturnsToTheChoiceScreen() {
		Ui.signIn("13966660001", "设置");
		// Logging into chat first makes the final isLoggedIn check show that log-out ended the
		// chat session.
		EMChatManager.getInstance().login("13966660001", "x", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_logout).performClick();
		TestSupport.untilStarted(FirstLogin_Activity.class);
		assertEquals("", UIUtils.getUsername());
		assertFalse(EMChatManager.getInstance().isLoggedIn());
	}
}
