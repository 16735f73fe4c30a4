/*
 * Walks the four sign-up screens, RegisterAccountNo0 through No3, building each from the intent
 * the previous one started. It then checks the new user on the server and in preferences. No0 gets
 * an SMS code read back from ApiServer, and No1 turns the gender choice into an extra. No2 refuses
 * to continue without an avatar and passes an image file path onward. No3 refuses to continue
 * without a name and then without a birthday, and rejects a birthday that is not before today. A
 * second test shows that a registered number is sent to Login_Activity2 with the number filled in.
 */
package com.velmerio.userlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

import com.renvotec.view.WheelView;
import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.utils.UIUtils;

/** Sign-up: phone and code, gender, avatar, profile (RegisterAccountNo0 → 1 → 2 → 3). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Depth-first search that returns the root if it matches; otherwise it returns the first match
	 * among the descendants in child order, or null. Used to reach the ListView in the height
	 * dialog.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void signsUpAndLogsIn() throws Exception {
		java.util.List<String> urls = TestSupport.urls();
		Activity no0 = Robolectric.buildActivity(RegisterAccountNo0_Activity.class).setup().get();
		type(no0, R.id.et_phonenum, "13933330001");
		no0.findViewById(R.id.bt_getpovingcode).performClick();
		TestSupport.until(() -> ApiServer.smsCode("13933330001") != null);
		type(no0, R.id.povingcode, ApiServer.smsCode("13933330001"));
		no0.findViewById(R.id.btn_title_right).performClick();
		Intent toNo1 = TestSupport.untilStarted(RegisterAccountNo1_Activity.class);

		Activity no1 = Robolectric.buildActivity(RegisterAccountNo1_Activity.class, toNo1).setup().get();
		no1.findViewById(R.id.activity_registeracconuntno_gender_woman).performClick();
		// Clicking 女 at once starts the next screen with gender "2".
		Intent toNo2 = shadowOf(no1).getNextStartedActivity();
		assertEquals("2", toNo2.getStringExtra("gender"));

		Activity no2 = Robolectric.buildActivity(RegisterAccountNo2_Activity.class, toNo2).setup().get();
		no2.findViewById(R.id.btn_title_right).performClick();
		assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
		File picture = TestSupport.image();
		no2.findViewById(R.id.register_avatar_pick).performClick();
		// The picker is answered with a file URI for the test image. The intent that follows must
		// then carry a non-empty file in Imagefile.
		shadowOf(no2).receiveResult(shadowOf(no2).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		no2.findViewById(R.id.btn_title_right).performClick();
		Intent toNo3 = shadowOf(no2).getNextStartedActivity();
		assertTrue(new File(toNo3.getStringExtra("Imagefile")).length() > 0);

		Activity no3 = Robolectric.buildActivity(RegisterAccountNo3_Activity.class, toNo3).setup().get();
		no3.findViewById(R.id.btn_title_right).performClick();
		assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
		no3.findViewById(R.id.perfectinfo_linear).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.custom_dialog_edit)).setText("新来的");
		name.findViewById(R.id.custom_dialog_positive).performClick();
		no3.findViewById(R.id.relative_resident).performClick();
		View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
		ViewGroup items = (ViewGroup) sheet;
		// The last sheet item confirms the place picker, giving 北京市东城区.
		items.getChildAt(items.getChildCount() - 1).performClick();
		assertEquals("北京市东城区", ((TextView) no3.findViewById(R.id.perfectinfo_resident)).getText().toString());
		no3.findViewById(R.id.perfectinfo_height_linear).performClick();
		ListView heights = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// Picks position 30 of the height list; the final server check expects height 170.
		heights.performItemClick(null, 30, 0);
		no3.findViewById(R.id.btn_title_right).performClick();
		assertEquals("请选择年龄", ShadowToast.getTextOfLatestToast());

		// a birthday not before today is refused
		no3.findViewById(R.id.relative_age).performClick();
		// The year and day wheels get Integer.MAX_VALUE and the month wheel gets 11, the twelfth
		// entry. The resulting date is refused with 日期应小于当前日期.
		AlertDialog birthday = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) birthday.findViewById(R.id.year)).setCurrentItem(Integer.MAX_VALUE);
		((WheelView) birthday.findViewById(R.id.month)).setCurrentItem(11);
		((WheelView) birthday.findViewById(R.id.day)).setCurrentItem(Integer.MAX_VALUE);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending main-looper tasks so the effects of the confirm are in place before the
		// toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("日期应小于当前日期", ShadowToast.getTextOfLatestToast());
		no3.findViewById(R.id.relative_age).performClick();
		// Confirming a new picker without moving any wheel gives 1990年05月28日.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990年05月28日", ((TextView) no3.findViewById(R.id.perfectinfo_age)).getText().toString());

		no3.findViewById(R.id.btn_title_right).performClick();
		TestSupport.untilStarted(MainsActivity.class);
		TestSupport.noCredentialIn(urls);
		assertEquals("13933330001", UIUtils.getUsername());
		assertEquals("新来的", UIUtils.getSpf().getString("usernick", ""));
		String user = TestSupport.api("m=userservice&a=userview", "username", "13933330001", "interviewer", "13933330001");
		// user is passed as the failure message, so a failure prints the whole reply. The photo
		// must be a non-empty path ending in .PNG.
		assertTrue(user, user.contains("\"height\":\"170\"") && user.contains("\"birthday\":\"1990-05-28\""));
		assertTrue(user, user.matches(".*\"photo\":\"[^\"]+\\.PNG\".*"));
	}

	@Test
	public void registeredNumberGoesToLogIn() {
		TestSupport.register("13933330002", "老会员");
		Activity no0 = Robolectric.buildActivity(RegisterAccountNo0_Activity.class).setup().get();
		type(no0, R.id.et_phonenum, "13933330002");
		no0.findViewById(R.id.bt_getpovingcode).performClick();
		// For a registered number, No0 opens Login_Activity2 with phonenum set and shows a toast,
		// and 短信发送成功 still follows.
		Intent login = TestSupport.untilStarted(Login_Activity2.class);
		assertEquals("13933330002", login.getStringExtra("phonenum"));
		assertTrue(ShadowToast.showedToast("此账号已经注册过，请登录"));
		TestSupport.untilToast("短信发送成功");
	}
}
