/*
 * Drives another user's profile screen against the stub API server. Each test signs in and seeds
 * users, follows and photos through Users and api, then opens UserInfo_Activity with open. It then
 * clicks controls and checks toasts, started intents, server queries or recorded pushes. Because
 * open waits for the title, the checks that follow run after the profile has loaded.
 */
package com.velmerio.profile;

import static com.velmerio.TestSupport.api;
import static com.velmerio.profile.Users.sheet;
import static com.velmerio.profile.Users.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.easemob.chat.EMContactManager;
import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.active.activity.RecommendUserActivity;
import com.velmerio.huanxin.ChatActivity;
import com.velmerio.other.activity.UserInfo_Activity;

import apistub.ApiServer;

/** Another user's profile: what it shows, and following, recommending, chat, share, block and report. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Mobile numbers serve as usernames throughout; ME is the one signed in, HER becomes a friend
	 * in two tests, STRANGER is never followed back.
	 */
	static final String ME = "13900500001", HER = "13900500002", STRANGER = "13900500003";

	/**
	 * Builds the profile screen with the username extra and runs setup, then blocks until the
	 * title reads name. For example, open(HER, "小红") returns only once tv_title shows 小红.
	 */
	static Activity open(String username, String name) {
		Activity screen = Robolectric.buildActivity(UserInfo_Activity.class, new Intent().putExtra("username", username))
				.setup().get();
		TestSupport.until(() -> name.equals(text(screen, R.id.tv_title)));
		return screen;
	}


	/**
	 * Because both users follow each other, the follow label reads 相互关注. One uploaded photo gives
	 * a gallery of one, and nobody has recommended her yet, so the count is 0.
	 */
	@Test
	public void showsTheUserTracksTheVisitAndPushesIt() throws Exception {
		Users.signIn(ME, "我");
		Users.user(HER, "小红");
		Users.friends(ME, HER);
		api("m=userservice&a=updateuser", "username", HER, "province", "1", "city", "103");
		Users.photo(HER);
		Activity screen = open(HER, "小红");
		// The gallery gets its adapter only after the album loads, so the count is read after
		// waiting for it.
		TestSupport.until(() -> ((GridView) screen.findViewById(R.id.id_gallery)).getAdapter() != null);
		assertEquals(1, ((GridView) screen.findViewById(R.id.id_gallery)).getAdapter().getCount());
		assertEquals("1", text(screen, R.id.her_phone_nume));
		assertTrue(text(screen, R.id.userinfo_years).matches("\\d+岁"));
		// The province and city set above are expected to show as the two labels, joined here into
		// one string.
		assertEquals("北京市朝阳区", text(screen, R.id.userinfo_provincename) + text(screen, R.id.userinfo_cityname));
		assertEquals("相互关注", text(screen, R.id.userinfo_addresslistnikename));
		assertEquals("0", text(screen, R.id.recommendher));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_title_right).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.activation).getVisibility());
		// Merely opening her profile puts ME into HER's track list on the server, and a push
		// naming both users is recorded.
		assertTrue(api("m=UserTracks&a=tracklist", "username", HER).contains(ME));
		TestSupport.until(() -> ApiServer.pushes().contains("2 " + ME + " " + HER));

		// On one's own profile the share and activation buttons are hidden, and chat is refused
		// with a toast.
		Activity mine = open(ME, "我");
		assertEquals(View.GONE, mine.findViewById(R.id.btn_title_right).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.activation).getVisibility());
		mine.findViewById(R.id.chatim).performClick();
		TestSupport.untilToast("不能跟自己聊天");
	}

	@Test
	public void followsAndUnfollowsButRecommendsOnlyFriends() {
		Users.signIn(ME, "我");
		Users.user(STRANGER, "路人");
		Activity screen = open(STRANGER, "路人");
		// The follow label fills in after loading, so the test waits for it before clicking.
		TestSupport.until(() -> "关注".equals(text(screen, R.id.tv_follow)));
		screen.findViewById(R.id.userinfo_follow).performClick();
		TestSupport.untilToast("关注成功");
		assertEquals("取消关注", text(screen, R.id.tv_follow));
		// Each click toggles the roster flag on the server, 1 after following and 0 after
		// unfollowing, as well as the label.
		assertTrue(api("m=userservice&a=getuserroster", "username", ME, "friendname", STRANGER).contains("\"roster\":1"));
		screen.findViewById(R.id.userinfo_follow).performClick();
		TestSupport.untilToast("取消关注成功");
		assertTrue(api("m=userservice&a=getuserroster", "username", ME, "friendname", STRANGER).contains("\"roster\":0"));

		// Only a one-way follow ever existed and it is now undone, so recommending is refused.
		screen.findViewById(R.id.userinfo_recommend).performClick();
		TestSupport.untilToast("不是好友不能推荐");
	}

	@Test
	public void recommendsAFriendOnceAndCancels() {
		Users.signIn(ME, "我");
		Users.user(HER, "小红");
		Users.friends(ME, HER);
		Activity screen = open(HER, "小红");
		screen.findViewById(R.id.userinfo_recommend).performClick();
		// The recommend screen is built separately from the intent the profile started. Its
		// result, code 1000, is handed back by hand with the same intent, which makes the profile
		// show a count of 1 and the label 取消推荐.
		Intent write = TestSupport.untilStarted(RecommendUserActivity.class);
		Activity recommend = Robolectric.buildActivity(RecommendUserActivity.class, write).setup().get();
		recommend.findViewById(R.id.btn_title_right).performClick();
		// An empty recommendation text is refused before anything is sent.
		TestSupport.untilToast("请填写推荐语");
		((TextView) recommend.findViewById(R.id.signature)).setText("人很好");
		recommend.findViewById(R.id.btn_title_right).performClick();
		TestSupport.untilToast("推荐成功");
		assertEquals(1000, shadowOf(recommend).getResultCode());
		TestSupport.until(() -> ApiServer.pushes().contains("3 " + ME + " " + HER));
		shadowOf(screen).receiveResult(write, 1000, null);
		assertEquals("1", text(screen, R.id.recommendher));
		assertEquals("取消推荐", text(screen, R.id.tv_recommend));

		// A second recommend screen on the same intent is refused, because the server already
		// holds this recommendation.
		Activity again = Robolectric.buildActivity(RecommendUserActivity.class, write).setup().get();
		((TextView) again.findViewById(R.id.signature)).setText("再推荐");
		again.findViewById(R.id.btn_title_right).performClick();
		TestSupport.untilToast("用户已推荐");

		// On a friend who is already recommended, the button opens a sheet; its first item
		// cancels. The label returns to 推荐 and the server lookup answers code 0.
		screen.findViewById(R.id.userinfo_recommend).performClick();
		sheet(0);
		TestSupport.untilToast("已经取消推荐");
		assertEquals("推荐", text(screen, R.id.tv_recommend));
		assertTrue(api("m=UserResource&a=getuserresoruce", "username", ME, "resourcename", HER).contains("\"code\":0"));
	}

	@Test
	public void chatsSharesBlocksAndReports() throws Exception {
		Users.signIn(ME, "我");
		Users.user(HER, "小红");
		Activity screen = open(HER, "小红");
		screen.findViewById(R.id.chatim).performClick();
		assertEquals(HER, TestSupport.untilStarted(ChatActivity.class).getStringExtra("userId"));

		screen.findViewById(R.id.btn_title_right).performClick();
		sheet(0);
		// The started intent wraps the send intent under EXTRA_INTENT. Its text carries the name
		// with the number in full-width brackets.
		Intent share = shadowOf(screen).getNextStartedActivity();
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("小红（" + HER + "）"));

		screen.findViewById(R.id.userinfo_gengduo).performClick();
		sheet(0);
		TestSupport.untilToast("已加入黑名单");
		assertTrue(api("m=UserBlackList&a=blackList", "username", ME).contains(HER));
		// isBlocked is not public and is reached by reflection. It confirms that blocking also
		// reaches the chat SDK's block list, not only the server blacklist.
		java.lang.reflect.Method blocked = EMContactManager.class.getDeclaredMethod("isBlocked", String.class, String.class);
		blocked.setAccessible(true);
		assertTrue((Boolean) blocked.invoke(EMContactManager.getInstance(), ME, HER));

		// Item 1 of the same more sheet reports the user.
		screen.findViewById(R.id.userinfo_gengduo).performClick();
		sheet(1);
		TestSupport.untilToast("举报成功");
	}
}
