/*
 * Drives MyInfoActivity, the profile editor built on its own, and checks both what it shows and
 * what reaches the server. Each test builds the activity and waits with Ui.loaded for its loading
 * dialog to close. It then edits rows through the Ui dialog helpers and presses save. After the
 * 保存成功 toast, Ui.profile reads the user back from the server.
 */
package com.velmerio.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileInputStream;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.my.activity.MyInfoActivity;
import com.velmerio.utils.UIUtils;

/** My info editor (started directly): loads my profile, edits it and saves it to the server. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	private Activity screen;

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void loadsEditsAndSaves() throws Exception {
		Ui.signIn("13966660003", "资料");
		screen = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		// Must come right after setup, because Ui.loaded captures whatever dialog is the latest at
		// the moment it is called.
		Ui.loaded();
		assertEquals("资料", text(R.id.name));
		// A Ui.signIn user shows the birthday 1990年05月28日, and therefore the sign 双子座.
		assertEquals("1990年05月28日", text(R.id.date));
		assertEquals("双子座", text(R.id.constellation));

		screen.findViewById(R.id.relative_name).performClick();
		Ui.input("新名字");
		screen.findViewById(R.id.relative_status).performClick();
		// Sheet item 1 is saved as single_state "1".
		Ui.sheet(1);
		screen.findViewById(R.id.relative_date).performClick();
		Ui.date(1992, 12, 25);
		// December 25 gives 摩羯座. The date and the sign are checked right after the picker, with no
		// wait.
		assertEquals("1992年12月25日", text(R.id.date));
		assertEquals("摩羯座", text(R.id.constellation));
		screen.findViewById(R.id.relative_resident).performClick();
		// The last sheet item confirms the place picker, giving 北京市东城区.
		Ui.sheet(-1);
		screen.findViewById(R.id.relative_occupation).performClick();
		Ui.input("工程师");
		screen.findViewById(R.id.my_info_save).performClick();
		TestSupport.untilToast("保存成功");

		JSONObject me = Ui.profile("13966660003");
		assertEquals("新名字", me.getString("realname"));
		assertEquals("1", me.getString("single_state"));
		assertEquals("1992-12-25", me.getString("birthday"));
		assertEquals("北京市东城区", me.getString("provincename") + me.getString("cityname"));
		assertEquals("工程师", me.getJSONObject("vcard").getString("job"));
	}

	@Test
	public void showsTheRestOfAProfileWithoutBirthday() throws Exception {
		// This user has no birthday, so the date row stays empty while the other fields, such as
		// school, still show.
		TestSupport.api("m=userservice&a=adduser", "username", "13755000030", "name", "无生日", "gender", "1");
		TestSupport.api("m=userservice&a=updateuser", "username", "13755000030", "school", "北大");
		UIUtils.getSpf().edit().putString("username", "13755000030").commit();
		screen = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		Ui.loaded();
		assertEquals("", text(R.id.date));
		assertEquals("北大", text(R.id.school));
	}

	@Test
	public void avatarFromAGalleryUriOrNoneWhenCancelled() throws Exception {
		Ui.signIn("13755000031", "头像");
		screen = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		Ui.loaded();
		screen.findViewById(R.id.touxiang).performClick();
		Ui.sheet(0);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		// Cancelling the picker leaves no avatar, so the save stores an empty photo.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
		screen.findViewById(R.id.my_info_save).performClick();
		TestSupport.untilToast("保存成功");
		assertEquals("", Ui.profile("13755000031").getString("photo"));

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Makes the test image the content behind this URI, so it can be read when the picker
		// returns the URI.
		shadowOf(screen.getContentResolver()).registerInputStream(picked, new FileInputStream(TestSupport.image()));
		screen.findViewById(R.id.touxiang).performClick();
		Ui.sheet(0);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		// Clears earlier toasts so that the first 保存成功 cannot satisfy the next untilToast.
		ShadowToast.reset();
		screen.findViewById(R.id.my_info_save).performClick();
		TestSupport.untilToast("保存成功");
		assertFalse(Ui.profile("13755000031").getString("photo").isEmpty());
	}
}
