/*
 * Tests log-in on Login_Activity and the RegisterANDRetrievePsw screens. The REGISTERED extra
 * selects the flow: 1 for sign-up and 2 for password reset, and the two-field password setter
 * Activity4 also gets 2. Each flow builds the next screen from the intent the previous one started
 * and enters the SMS code that ApiServer recorded. After the final toast, the test asks the server
 * directly whether the number exists or the new password is accepted. The URLs requested during
 * each flow are captured with TestSupport.urls and passed to TestSupport.noCredentialIn.
 */
package com.velmerio.userlogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.utils.UIUtils;

/** Account and password: log-in, the older sign-up flow, resetting and setting a password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Builds the intent that Activity4 is started with, carrying the number as currentUsername and
	 * the REGISTERED mode.
	 */
	private static Intent withUser(Class<?> screen, String mobile, int registered) {
		return new Intent(UIUtils.getContext(), screen).putExtra("currentUsername", mobile).putExtra("REGISTERED", registered);
	}

	@Test
	public void logsInWithAccountAndPassword() {
		// register returns the user's password, which is used later for the correct log-in.
		String password = TestSupport.register("13922220001", "老王");
		List<String> urls = TestSupport.urls();
		Login_Activity screen = Robolectric.buildActivity(Login_Activity.class).setup().get();
		// The left title button must start FirstLogin_Activity. login(null) is then called on the
		// same screen for an empty account, an empty password, a wrong password and the right one,
		// in turn.
		screen.findViewById(R.id.btn_title_left).performClick();
		TestSupport.untilStarted(FirstLogin_Activity.class);
		screen.login(null);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.username_et, "13922220001");
		screen.login(null);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.password_et, "wrong");
		screen.login(null);
		TestSupport.untilToast("用户名或密码错误");
		type(screen, R.id.password_et, password);
		screen.login(null);
		TestSupport.untilStarted(MainsActivity.class);
		assertEquals("13922220001", UIUtils.getUsername());
		TestSupport.noCredentialIn(urls);
	}

	@Test
	public void signsUpInTheOlderFlow() {
		List<String> urls = TestSupport.urls();
		RegisterANDRetrievePsw_Activity1 first = Robolectric.buildActivity(RegisterANDRetrievePsw_Activity1.class,
				new Intent().putExtra("REGISTERED", 1)).setup().get();
		type(first, R.id.username_et, "13922220002");
		first.next(null);
		// With REGISTERED 1, the new number leads to Activity3. The test polls for the SMS code
		// only after Activity3 is set up.
		Intent third = TestSupport.untilStarted(RegisterANDRetrievePsw_Activity3.class);
		RegisterANDRetrievePsw_Activity3 screen = Robolectric.buildActivity(RegisterANDRetrievePsw_Activity3.class, third)
				.setup().get();
		TestSupport.until(() -> ApiServer.smsCode("13922220002") != null);
		type(screen, R.id.et_password, "secret1");
		type(screen, R.id.povingcode, ApiServer.smsCode("13922220002"));
		type(screen, R.id.et_name, "小李");
		screen.next(null);
		// A missing gender is refused with a toast. After 女 is checked, sign-up ends on
		// Login_Activity.
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		((RadioButton) screen.findViewById(R.id.rb_womman)).setChecked(true);
		screen.next(null);
		TestSupport.untilStarted(Login_Activity.class);
		assertEquals("注册成功，请重新登录", ShadowToast.getTextOfLatestToast());
		TestSupport.noCredentialIn(urls);
		// The greedy regex keeps the digit after the last "code": in the reply. checkvalidusername
		// must answer 0 for the new number, and the repeat sign-up below is sent to log-in.
		assertEquals("0", TestSupport.api("m=userservice&a=checkvalidusername", "username", "13922220002")
				.replaceAll(".*\"code\":(\\d).*", "$1"));

		// a second sign-up of the same number goes to log-in
		first = Robolectric.buildActivity(RegisterANDRetrievePsw_Activity1.class, new Intent().putExtra("REGISTERED", 1))
				.setup().get();
		type(first, R.id.username_et, "13922220002");
		first.next(null);
		TestSupport.untilStarted(Login_Activity.class);
		assertEquals("号码已经注册过，请登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetsAPasswordBySms() {
		TestSupport.register("13922220003", "小张");
		List<String> urls = TestSupport.urls();
		RegisterANDRetrievePsw_Activity1 first = Robolectric.buildActivity(RegisterANDRetrievePsw_Activity1.class,
				new Intent().putExtra("REGISTERED", 2)).setup().get();
		type(first, R.id.username_et, "13922220004");
		first.next(null);
		// An unregistered number stops at the first screen with 请先注册账号. The registered number
		// moves on to Activity2, after which 短信发送成功 is awaited.
		TestSupport.untilToast("请先注册账号");
		type(first, R.id.username_et, "13922220003");
		first.next(null);
		Intent second = TestSupport.untilStarted(RegisterANDRetrievePsw_Activity2.class);
		RegisterANDRetrievePsw_Activity2 screen = Robolectric.buildActivity(RegisterANDRetrievePsw_Activity2.class, second)
				.setup().get();
		TestSupport.untilToast("短信发送成功");
		type(screen, R.id.povingcode, ApiServer.smsCode("13922220003"));
		type(screen, R.id.et_password, "newpass");
		screen.next(null);
		TestSupport.untilStarted(Login_Activity.class);
		assertEquals("修改成功,请登录", ShadowToast.getTextOfLatestToast());
		TestSupport.noCredentialIn(urls);
		// userauthentication must answer code 1 for the new password.
		assertEquals("1", TestSupport.api("m=userservice&a=userauthentication", "username", "13922220003", "password",
				"newpass").replaceAll(".*\"code\":(\\d).*", "$1"));
	}

	@Test
	public void setsANewPasswordTwice() {
		TestSupport.register("13922220005", "小赵");
		RegisterANDRetrievePsw_Activity4 screen = Robolectric.buildActivity(RegisterANDRetrievePsw_Activity4.class,
				withUser(RegisterANDRetrievePsw_Activity4.class, "13922220005", 2)).setup().get();
		List<String> urls = TestSupport.urls();
		// Empty fields, and then two different passwords, are refused by toast. URLs are captured
		// only after setup.
		screen.next(null);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.password_et1, "abc123");
		type(screen, R.id.password_et2, "abc124");
		screen.next(null);
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.password_et2, "abc123");
		screen.next(null);
		TestSupport.untilStarted(Login_Activity.class);
		assertEquals("修改成功,请登录", ShadowToast.getTextOfLatestToast());
		TestSupport.noCredentialIn(urls);
		assertEquals("1", TestSupport.api("m=userservice&a=userauthentication", "username", "13922220005", "password",
				"abc123").replaceAll(".*\"code\":(\\d).*", "$1"));
	}

	@Test
	public void setsANewPasswordWithAnyCharacters() {
		TestSupport.register("13977000002", "小孙");
		RegisterANDRetrievePsw_Activity4 screen = Robolectric.buildActivity(RegisterANDRetrievePsw_Activity4.class,
				withUser(RegisterANDRetrievePsw_Activity4.class, "13977000002", 2)).setup().get();
		// The password contains &, =, % and a space. The later authentication with the same string
		// checks that it was stored unchanged.
		type(screen, R.id.password_et1, "a&b=1% c");
		type(screen, R.id.password_et2, "a&b=1% c");
		screen.next(null);
		TestSupport.untilStarted(Login_Activity.class);
		assertEquals("1", TestSupport.api("m=userservice&a=userauthentication", "username", "13977000002", "password",
				"a&b=1% c").replaceAll(".*\"code\":(\\d).*", "$1"));
	}
}
