/*
 * Exercises the 我的 tab of the main screen: showing the profile, editing each field, changing the
 * avatar, and opening the screens behind its rows. Each test first prepares a user, either on the
 * server or through Ui.signIn. It then calls open, which builds the main screen, taps the my tab,
 * keeps that tab's container in the field me, and waits for the real name to appear. Each edit
 * goes through the shared dialog helpers in Ui and is awaited on screen with until. The stored
 * result is then read back from the server with Ui.profile.
 */
package com.velmerio.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.my.activity.MyPhotosActivity;
import com.velmerio.my.activity.MyRecommentdActivity;
import com.velmerio.my.activity.SettingActivity;
import com.velmerio.other.activity.OtherActive_Activity;
import com.velmerio.utils.UIUtils;

/** Me tab (我的): my profile, each field edited and saved, avatar, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
	private MainsActivity main;
	/**
	 * Parent of the mycicho_fragment view. The text and until helpers search only under this view;
	 * it stays null until open has run.
	 */
	private View me;

	private String text(int id) {
		return ((TextView) me.findViewById(id)).getText().toString();
	}

	/**
	 * Polls through TestSupport.until until the TextView with this id under me shows exactly the
	 * given text.
	 */
	private void until(final int id, final String text) {
		TestSupport.until(() -> text(id).equals(text));
	}

	/**
	 * Sets main and me, so it must run before text or until. Waiting for the name ensures the
	 * profile has been shown before any assertion.
	 */
	private void open(String name) {
		main = Ui.main();
		Ui.tab(main, R.id.main_tab_my);
		me = (View) main.findViewById(R.id.mycicho_fragment).getParent();
		until(R.id.realname, name);
	}

	@Test
	public void showsMyProfileAndSavesEachField() throws Exception {
		Ui.signIn("13966665001", "小我");
		// A signature and one uploaded photo are placed on the server before the tab opens, so the
		// first load shows them; 相册(1) counts that single photo.
		TestSupport.api("m=UserSignature&a=addSignature", "username", "13966665001", "signature", "我的签名");
		TestSupport.upload("m=UserPhoto&a=addPhoto", "file1", TestSupport.image(), "username", "13966665001");
		open("小我");
		until(R.id.my_phone_nume, "相册(1)");
		assertEquals("我的签名", text(R.id.my_signature));
		// 双子座 matches the 1990-05-28 birthday that a Ui.signIn user shows in MyInfoTest.
		assertEquals("双子座", text(R.id.constellation));
		assertTrue(text(R.id.my_age).endsWith("岁"));

		me.findViewById(R.id.relative_name).performClick();
		// A blank name is refused with a toast. So is the eleven-character name that follows,
		// because the limit is ten characters.
		Ui.input(" ");
		assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
		me.findViewById(R.id.relative_name).performClick();
		Ui.input("一二三四五六七八九十百");
		assertEquals("姓名不能超过10个字符", ShadowToast.getTextOfLatestToast());
		me.findViewById(R.id.relative_name).performClick();
		Ui.input("新名");
		until(R.id.name, "新名");
		me.findViewById(R.id.relative_status).performClick();
		// Sheet item 1 shows as 非单身 and is saved as single_state 1.
		Ui.sheet(1);
		until(R.id.status, "非单身");
		me.findViewById(R.id.relative_date).performClick();
		// Ui.date sets the wheels to year minus 1900, month minus 1 and day minus 1. April 20
		// falls under 白羊座 and is shown as 1994年04月20日.
		Ui.date(1994, 4, 20);
		until(R.id.constellation, "白羊座");
		assertEquals("1994年04月20日", text(R.id.date));
		me.findViewById(R.id.relative_resident).performClick();
		// Confirms the place picker without turning its wheels; the result here is 北京市东城区.
		Ui.sheet(-1);
		until(R.id.resident, "北京市东城区");
		me.findViewById(R.id.relative_home).performClick();
		Ui.sheet(-1);
		until(R.id.hometown, "北京市东城区");
		// Each row in rows is edited through an input dialog, and its value appears in values[i].
		// The three rows map to vcard school, company and job in the check below.
		int[] rows = { R.id.relative_school, R.id.relative_company, R.id.relative_occupation };
		int[] values = { R.id.school, R.id.company, R.id.occupation };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			Ui.input("值" + i);
			until(values[i], "值" + i);
		}

		JSONObject saved = Ui.profile("13966665001");
		JSONObject vcard = saved.getJSONObject("vcard");
		// The fields are joined into one string so that a single assertion covers name,
		// single_state, the birthday as yyyy-MM-dd, province plus city, and constellation.
		assertEquals("新名 1 1994-04-20 北京市东城区 白羊座", saved.getString("realname") + " " + saved.getString("single_state") + " "
				+ saved.getString("birthday") + " " + saved.getString("provincename") + saved.getString("cityname") + " " + saved.getString("constellation"));
		assertEquals("北京市东城区 值0 值1 值2", vcard.getString("htprovincename") + vcard.getString("htcityname") + " "
				+ vcard.getString("school") + " " + vcard.getString("company") + " " + vcard.getString("job"));
	}

	@Test
	public void showsAProfileWithoutBirthdayAndLetsTheCameraBeCancelled() throws Exception {
		// The user is created directly on the server with no birthday, and the stored username is
		// set by hand instead of through Ui.signIn.
		TestSupport.api("m=userservice&a=adduser", "username", "13755000040", "name", "无生日", "gender", "1");
		TestSupport.api("m=userservice&a=updateuser", "username", "13755000040", "school", "北大");
		UIUtils.getSpf().edit().putString("username", "13755000040").commit();
		open("无生日");
		until(R.id.school, "北大");
		assertEquals("", text(R.id.date));

		// External storage is marked as mounted before sheet item 1 is chosen. Answering the
		// started activity with RESULT_CANCELED must leave no further activity started.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		me.findViewById(R.id.touxiang).performClick();
		Ui.sheet(1);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void changesTheAvatarAndOpensMyScreens() throws Exception {
		Ui.signIn("13966665002", "头像");
		open("头像");
		me.findViewById(R.id.touxiang).performClick();
		// Item 0 asks for an image with ACTION_GET_CONTENT. Answering with a content URI makes the
		// screen start a second activity, which is answered with a 30x30 bitmap in the data extra.
		// After that, the test expects the 修改成功 toast and a photo path ending in .PNG.
		Ui.sheet(0);
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		TestSupport.untilToast("修改成功");
		assertTrue(Ui.profile("13966665002").getString("photo").endsWith(".PNG"));

		// Each row must start the matching class in screens. Only the first two started intents,
		// for photos and activities, are checked for the username extra.
		int[] rows = { R.id.my_phone_nume, R.id.my_active_relative, R.id.myrecommentd, R.id.btn_title_right };
		Class<?>[] screens = { MyPhotosActivity.class, OtherActive_Activity.class, MyRecommentdActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			Intent started = TestSupport.untilStarted(screens[i]);
			if (i < 2) {
				assertEquals("13966665002", started.getStringExtra("username"));
			}
		}
	}
}
