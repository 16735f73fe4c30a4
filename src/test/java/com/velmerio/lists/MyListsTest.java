/*
 * Robolectric tests of the signed-in user's list screens: follows, fans, visitors, recommendations
 * to me and my recommendations. Each test seeds server data through TestSupport.api, signs in with
 * Lists.signIn, builds the activity and waits with Lists.rows until the pull-to-refresh list holds
 * the expected number of data rows. It then clicks, long-presses, pages or answers a started
 * profile. Results are checked on row texts, on the intent started next, on the latest dialog, or
 * by asking the server again. Registration happens once per JVM, so tests that share constants
 * such as ANN reuse the same accounts.
 */
package com.velmerio.lists;

import static com.velmerio.TestSupport.api;
import static com.velmerio.lists.Lists.row;
import static com.velmerio.lists.Lists.rows;
import static com.velmerio.lists.Lists.started;
import static com.velmerio.lists.Lists.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.my.activity.MyFansActivity;
import com.velmerio.my.activity.MyFollowActivity;
import com.velmerio.my.activity.MyRecommentdActivity;
import com.velmerio.my.activity.MyReijiActivity;
import com.velmerio.my.activity.RecommentdtoMyActivity;
import com.velmerio.other.activity.UserInfo_Activity;

/** Follows, fans, visitors, recommended to me and my recommendations. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
	/**
	 * Mobiles double as usernames. ME, ANN, BOB and CAT appear in several tests; PRESS and PRESSED
	 * appear only in the long-press test.
	 */
	static final String ME = "13900610001", ANN = "13900610002", BOB = "13900610003", CAT = "13900610004";
	static final String PRESS = "13755000001", PRESSED = "13755000002";

	@Test
	public void followsComeBackWithoutTheUnfollowed() {
		// Registers the three users on first use and signs in as ME, the first pair.
		Lists.signIn(ME, "我", ANN, "安娜", BOB, "小波");
		// ME follows ANN and BOB, so the follow list should hold two data rows.
		api("m=userservice&a=addroster", "username", ME, "jid", ANN);
		api("m=userservice&a=addroster", "username", ME, "jid", BOB);
		MyFollowActivity screen = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
		ListView list = rows(screen, R.id.follow_pull_list, 2);
		// Three laid-out children: the pull header at 0 plus the two rows.
		assertEquals(3, list.getChildCount());
		assertEquals("安娜", text(row(list, 2), R.id.name));
		row(list, 2).performClick();
		// The profile is started for a result, so the plain next-started query would not return
		// it.
		ShadowActivity.IntentForResult profile = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ANN, profile.intent.getStringExtra("username"));
		// the profile unfollows and answers 101
		api("m=userservice&a=deleteroster", "username", ME, "friendname", ANN);
		// Answering 101 makes the screen reload. The server now returns only BOB, so the list must
		// shrink to one row.
		shadowOf(screen).receiveResult(profile.intent, 101, null);
		list = rows(screen, R.id.follow_pull_list, 1);
		assertEquals("小波", text(row(list, 1), R.id.name));
	}

	/** count users, mobile and name in turn, the mobiles numbered on from 137550000 + first. */
	static String[] numbered(int first, int count, String name) {
		// Worked example: numbered(10, 12, "关注") gives "13755000010"/"关注0" up to
		// "13755000021"/"关注11". first + count - 1 must stay two digits to keep 11-digit mobiles.
		String[] users = new String[2 * count];
		for (int i = 0; i < count; i++) {
			// The parentheses add first and i as ints before concatenation. Without them, 10 and 1
			// would become "...101" instead of "...11".
			users[2 * i] = "137550000" + (first + i);
			users[2 * i + 1] = name + i;
		}
		return users;
	}

	@Test
	public void followsComeBackFromTheFirstPageAfterAProfile() {
		// Twelve users. The first follows the other eleven, one more than a page of ten.
		String[] users = numbered(10, 12, "关注");
		Lists.signIn(users);
		for (int i = 1; i <= 11; i++) {
			api("m=userservice&a=addroster", "username", users[0], "jid", users[2 * i]);
		}
		MyFollowActivity screen = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
		rows(screen, R.id.follow_pull_list, 10);
		// Pulling up fetches the second page, which brings the count to 11.
		screen.onPullUpToRefresh(null);
		row(rows(screen, R.id.follow_pull_list, 11), 1).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 101, null);
		// After a profile answers 101, the list must come back to the first page of 10, not keep
		// 11 or append another 10.
		rows(screen, R.id.follow_pull_list, 10);
	}

	@Test
	public void longPressShowsTheSheetAndOpensNoProfile() {
		Lists.signIn(PRESS, "长按", PRESSED, "被按");
		api("m=userservice&a=addroster", "username", PRESS, "jid", PRESSED);
		// PRESS follows PRESSED (follow list), PRESSED follows PRESS (fans list), and PRESSED
		// recommends PRESS (recommended-to-me list). Each of the three screens therefore shows one
		// row.
		api("m=userservice&a=addroster", "username", PRESSED, "jid", PRESS);
		api("m=UserResource&a=addFirstResource", "username", PRESSED, "berecommend", PRESS, "memo", "好人");
		Activity[] screens = { Robolectric.buildActivity(MyFollowActivity.class).setup().get(),
				Robolectric.buildActivity(MyFansActivity.class).setup().get(), Robolectric.buildActivity(RecommentdtoMyActivity.class).setup().get() };
		int[] lists = { R.id.follow_pull_list, R.id.fans_pull_list, R.id.recommto_pull_list };
		int[] items = { R.id.item_follow_item, R.id.item_fans_item, R.id.item_her_allrecommend_my_item };
		for (int i = 0; i < screens.length; i++) {
			Activity screen = screens[i];
			ListView list = rows(screen, lists[i], 1);
			// longPress needs a real laid-out child. A view from getView is not attached to the
			// list.
			TestSupport.until(() -> list.getChildCount() == 2);
			TestSupport.longPress(list.getChildAt(1).findViewById(items[i]));
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// The long press may open only the sheet, never the profile that a plain click opens.
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}

	@Test
	public void myRecommendationsScrolledWhilePulledDown() {
		// Eleven users. The first recommends the other ten, filling exactly one page.
		String[] users = numbered(50, 11, "推荐");
		Lists.signIn(users);
		for (int i = 1; i <= 10; i++) {
			api("m=UserResource&a=addFirstResource", "username", users[0], "berecommend", users[2 * i], "memo", "好人");
		}
		MyRecommentdActivity mine = Robolectric.buildActivity(MyRecommentdActivity.class).setup().get();
		ListView list = rows(mine, R.id.myrecomm_pull_list, 10);
		mine.onPullDownToRefresh(null);
		// Scrolling while the pull-down refresh is still loading must not lose or duplicate rows;
		// the list still ends with 10.
		list.scrollListBy(list.getHeight());
		rows(mine, R.id.myrecomm_pull_list, 10);
	}

	@Test
	public void fansOpenProfilesAndCanBeRemoved() {
		Lists.signIn(CAT, "小猫", ANN, "安娜");
		// ANN follows CAT, so ANN is CAT's single fan.
		api("m=userservice&a=addroster", "username", ANN, "jid", CAT);
		MyFansActivity screen = Robolectric.buildActivity(MyFansActivity.class).setup().get();
		ListView list = rows(screen, R.id.fans_pull_list, 1);
		row(list, 1).performClick();
		assertEquals(ANN, started(screen, UserInfo_Activity.class));
		TestSupport.until(() -> list.getChildCount() == 2);
		// The long click goes to the laid-out child at 1. The sheet item tagged 0 removes the fan,
		// which empties the list and drops ANN from the server's fan list.
		list.getChildAt(1).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items).findViewWithTag(0).performClick();
		rows(screen, R.id.fans_pull_list, 0);
		assertFalse(api("m=Userservice&a=getfansroster", "username", CAT).contains(ANN));
	}

	@Test
	public void visitorsPageByTenUntilNoMore() {
		Lists.signIn(BOB, "小波");
		for (int i = 10; i <= 20; i++) {
			// Eleven visits to BOB, from "13900619910" to "13900619920".
			api("m=UserTracks&a=addTrack", "username", BOB, "mobile", "139006199" + i);
		}
		MyReijiActivity screen = Robolectric.buildActivity(MyReijiActivity.class).setup().get();
		ListView list = rows(screen, R.id.reiji_pull_list, 10);
		// Pages of ten: the first pull adds the eleventh row. The second pull finds nothing and
		// only shows the toast, leaving 12 entries including the header.
		screen.onPullUpToRefresh(null);
		rows(screen, R.id.reiji_pull_list, 11);
		screen.onPullUpToRefresh(null);
		TestSupport.untilToast("没有更多数据了");
		assertEquals(12, list.getCount());
		row(list, 1).findViewById(R.id.item_footmark_item).performClick();
		// The first row is the visit added last, i = 20.
		assertEquals("13900619920", started(screen, UserInfo_Activity.class));
	}

	@Test
	public void recommendationsToMeAndMine() {
		Lists.signIn(ANN, "安娜", BOB, "小波", CAT, "小猫");
		// BOB recommends ANN (a row in ANN's to-me list) and ANN recommends CAT (a row in ANN's
		// own list).
		api("m=UserResource&a=addFirstResource", "username", BOB, "berecommend", ANN, "memo", "人很好");
		api("m=UserResource&a=addFirstResource", "username", ANN, "berecommend", CAT, "memo", "靠谱");
		RecommentdtoMyActivity toMe = Robolectric.buildActivity(RecommentdtoMyActivity.class).setup().get();
		View row = row(rows(toMe, R.id.recommto_pull_list, 1), 1);
		assertEquals("小波推荐了我", text(row, R.id.realname));
		// The to-me row prefixes the memo with "推荐语:". The row in my own list below shows the bare
		// memo.
		assertEquals("推荐语:人很好", text(row, R.id.item_recommenttome_world));
		row.performClick();
		assertEquals(BOB, started(toMe, UserInfo_Activity.class));

		MyRecommentdActivity mine = Robolectric.buildActivity(MyRecommentdActivity.class).setup().get();
		row = row(rows(mine, R.id.myrecomm_pull_list, 1), 1);
		assertEquals("小猫", text(row, R.id.realname));
		assertEquals("靠谱", text(row, R.id.item_recommenttome_world));
		// In my recommendations the profile opens from the image view, not from the whole row.
		row.findViewById(R.id.item_recommend_image).performClick();
		assertEquals(CAT, started(mine, UserInfo_Activity.class));
	}
}
