/*
 * Each test gets a new log-in screen from the field initializer, which runs after the instance
 * block that idles the main looper. The success path requests a code, reads it from
 * ApiServer.smsCode and logs in. It then checks the stored preferences and the chat user. Finally
 * it runs the LoginService that was started and expects the server to hold the push registration
 * id as the device token.
 */
package com.velmerio.userlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

import com.easemob.chat.EMChatManager;
import com.umeng.message.UmengRegistrar;
import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.utils.UIUtils;

/** Log-in with phone number and SMS code (Login_Activity2). */
@RunWith(RobolectricTestRunner.class)
public class LoginBySmsTest {

	{
		shadowOf(Looper.getMainLooper()).idle(); // the app has started (and registered for push) before this screen opens
	}

	/**
	 * Built once per test, because JUnit creates a new instance for each test method.
	 */
	private Activity screen = Robolectric.buildActivity(Login_Activity2.class).setup().get();

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void registeredNumberLogsInWithTheSmsCode() {
		TestSupport.register("13911110001", "小明");
		// The URLs requested from this point on are later passed to TestSupport.noCredentialIn.
		java.util.List<String> urls = TestSupport.urls();
		type(R.id.et_phonenum, "13911110001");
		screen.findViewById(R.id.bt_getpovingcode).performClick();
		TestSupport.untilToast("短信发送成功");
		type(R.id.povingcode, ApiServer.smsCode("13911110001"));
		screen.findViewById(R.id.login_next).performClick();
		TestSupport.untilStarted(MainsActivity.class);
		TestSupport.noCredentialIn(urls);

		assertEquals("13911110001", UIUtils.getUsername());
		assertEquals("小明", UIUtils.getSpf().getString("usernick", ""));
		assertTrue(UIUtils.getSpf().getString("userphoto", "").startsWith("http://server.example/uploads/"));
		assertTrue(UIUtils.getSpf().getString("app_key", "").length() > 0);
		assertEquals("13911110001", EMChatManager.getInstance().getCurrentUser());
		// Log-in starts LoginService. The test runs it by hand with that intent, then polls until
		// the server has a device token, which must equal the push registration id.
		Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LoginService.class.getName(), bind.getComponent().getClassName());
		Robolectric.buildService(LoginService.class, bind).create().startCommand(0, 1);
		TestSupport.until(() -> !ApiServer.deviceToken("13911110001").isEmpty());
		assertEquals(UmengRegistrar.getRegistrationId(screen), ApiServer.deviceToken("13911110001"));
	}

	@Test
	public void unregisteredNumberIsToldToRegister() {
		type(R.id.et_phonenum, "13911110002");
		screen.findViewById(R.id.bt_getpovingcode).performClick();
		// An unknown number gets a toast asking the user to register first.
		TestSupport.untilToast("请先注册此账号");
	}

	@Test
	public void wrongCodeIsRefused() {
		TestSupport.register("13911110003", "小红");
		type(R.id.et_phonenum, "13911110003");
		// The made-up code 000 is refused with 验证码输入错误.
		type(R.id.povingcode, "000");
		screen.findViewById(R.id.login_next).performClick();
		TestSupport.untilToast("验证码输入错误");
	}

	@Test
	public void emptyOrMalformedInputIsRefused() {
		// Checks, in order, an empty number, a five-digit number and a log-in with no code. Each
		// toast is asserted at once, with no wait.
		screen.findViewById(R.id.bt_getpovingcode).performClick();
		assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
		type(R.id.et_phonenum, "12345");
		screen.findViewById(R.id.bt_getpovingcode).performClick();
		assertEquals("请检查您输入的电话号码", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.login_next).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
	}
}
