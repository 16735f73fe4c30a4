/*
 * Robolectric tests of the pages reached from another user's profile: full profile, her
 * recommenders, recommendations by a user, common friends and her dynamics, plus one adapter test.
 * Users seeds accounts, friendships and the sign-in. open builds a screen with one keyed extra and
 * a fixed nickname. list unwraps the pull-to-refresh view so Users.rows can count its rows. Each
 * test waits on asynchronous loads with TestSupport.until or untilToast before it checks views,
 * started intents or the server.
 */
package com.velmerio.profile;

import static com.velmerio.TestSupport.api;
import static com.velmerio.profile.Users.rows;
import static com.velmerio.profile.Users.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.active.activity.ActiveDetailActivity;
import com.velmerio.active.activity.PerfectInfoActivity;
import com.velmerio.bean.ResourceUserEntity;
import com.velmerio.other.activity.Her_allRecommend_my_Activity;
import com.velmerio.other.activity.Her_resource_Activitys;
import com.velmerio.other.activity.OtherActive_Activity;
import com.velmerio.other.activity.TogetherFriend_Activity;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.other.activity.Userinfo_allActivity;
import com.velmerio.other.adapter.Her_Singleall_adapter;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;

/** The pages a profile opens: full profile, her recommenders, recommendations, common friends, dynamics. */
@RunWith(RobolectricTestRunner.class)
public class HerPagesTest {
	static final String ME = "13900510001", HER = "13900510002", FRIEND = "13900510003";

	/**
	 * The key is a parameter because screens read different extra names; TogetherFriend_Activity
	 * reads "userName".
	 */
	static <T extends Activity> T open(Class<T> screen, String key, String value) {
		return Robolectric.buildActivity(screen, new Intent().putExtra(key, value).putExtra("nickname", "小红")).setup().get();
	}

	static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	@Test
	public void showsTheFullProfile() {
		Users.signIn(ME, "我");
		Users.user(HER, "小红");
		// Province, city and school are set here; sex and height are not set in this test.
		api("m=userservice&a=updateuser", "username", HER, "province", "1", "city", "103", "school", "北大");
		Activity screen = open(Userinfo_allActivity.class, "username", HER);
		TestSupport.until(() -> "小红".equals(text(screen, R.id.her_all_name)));
		assertEquals("男", text(screen, R.id.her_all_sex));
		assertEquals("170cm", text(screen, R.id.her_all_height));
		assertEquals("北京市朝阳区", text(screen, R.id.her_all_nowcity));
		assertEquals("北大", text(screen, R.id.her_all_school));
	}

	@Test
	public void pagesHerRecommendersAndRecommendsHerWithTheFormFilled() {
		Users.user(HER, "小红");
		// Eleven recommenders, "13900511010" to "13900511020", all recommending HER. That gives a
		// page of 10, then 1, then the no-more toast.
		for (int i = 10; i < 21; i++) {
			String fan = Users.user("139005110" + i, "粉" + i);
			api("m=UserResource&a=addFirstResource", "username", fan, "berecommend", HER, "memo", "好人");
		}
		Users.signIn(ME, "我");
		Her_allRecommend_my_Activity screen = open(Her_allRecommend_my_Activity.class, "username", HER);
		ListView list = list(screen, R.id.her_allrecomm_list);
		TestSupport.until(() -> rows(list) == 10);
		screen.onPullUpToRefresh(null);
		TestSupport.until(() -> rows(list) == 11);
		screen.onPullUpToRefresh(null);
		TestSupport.untilToast("没有更多数据了");

		screen.findViewById(R.id.commend_her).performClick();
		// ME and HER are not friends yet, so recommending is refused with a toast.
		TestSupport.untilToast("不是好友不能推荐");
		Users.friends(ME, HER);
		screen.findViewById(R.id.commend_her).performClick();
		// Once they are friends, the same button opens the form prefilled with HER's nickname and
		// sex.
		Intent form = TestSupport.untilStarted(PerfectInfoActivity.class);
		Activity perfect = Robolectric.buildActivity(PerfectInfoActivity.class, form).setup().get();
		TestSupport.until(() -> "小红".equals(text(perfect, R.id.perfectinfo_nickname)));
		assertEquals("男", text(perfect, R.id.perfectinfo_sex));
		assertEquals("被推荐人:", text(perfect, R.id.perfectinfo_foruserinfo_commend));

		// After ME has recommended HER, the button answers "已经推荐过" instead of opening the form.
		api("m=UserResource&a=addFirstResource", "username", ME, "berecommend", HER, "memo", "好");
		screen.findViewById(R.id.commend_her).performClick();
		TestSupport.untilToast("已经推荐过");
	}

	@Test
	public void listsMyRecommendationsAndCancelsOne() {
		Users.signIn(ME, "我");
		Users.user(HER, "小红");
		Users.user(FRIEND, "小明");
		api("m=UserResource&a=addFirstResource", "username", ME, "berecommend", HER, "memo", "好");
		api("m=UserResource&a=addFirstResource", "username", ME, "berecommend", FRIEND, "memo", "好");
		Activity screen = open(Her_resource_Activitys.class, "username", ME);
		// With ME's own username the title is "我的推荐"; for HER it becomes "TA的推荐".
		assertEquals("我的推荐", text(screen, R.id.tv_title));
		ListView list = list(screen, R.id.danshen_pull_list);
		// The pull header plus ME's two recommendations, laid out as children so one can be
		// long-pressed.
		TestSupport.until(() -> list.getChildCount() == 3);
		TestSupport.longPress(list.getChildAt(2));
		assertNull(shadowOf(screen).getNextStartedActivity());
		Users.sheet(0);
		TestSupport.until(() -> rows(list) == 1);
		// The long press opens no screen. Sheet item 0 cancels that recommendation, leaving one
		// row. The server's code 0 for ME to HER shows it was HER's row.
		assertTrue(api("m=UserResource&a=getuserresoruce", "username", ME, "resourcename", HER).contains("\"code\":0"));

		screen.findViewById(R.id.btn_title_right).performClick();
		// The right title button opens the form with type 2.
		assertEquals(2, TestSupport.untilStarted(PerfectInfoActivity.class).getIntExtra("type", 0));
		assertEquals("TA的推荐", text(open(Her_resource_Activitys.class, "username", HER), R.id.tv_title));
	}

	@Test
	public void listsCommonFriendsAndHerDynamics() {
		Users.signIn(ME, "我");
		Users.user(HER, "小红");
		Users.user(FRIEND, "小明");
		Users.friends(ME, FRIEND);
		Users.friends(HER, FRIEND);
		Activity friends = open(TogetherFriend_Activity.class, "userName", HER);
		ListView list = list(friends, R.id.together_pull_list);
		// FRIEND is the only friend that ME and HER share.
		TestSupport.until(() -> rows(list) == 1);
		// Position 1 because the pull header sits at 0.
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("小明", ((TextView) row.findViewById(R.id.item_togetherfriend_name)).getText().toString());
		row.findViewById(R.id.togetherfriend_item).performClick();
		assertEquals(FRIEND, TestSupport.untilStarted(UserInfo_Activity.class).getStringExtra("username"));

		api("m=UserSignature&a=addSignature", "username", HER, "signature", "今天很好");
		Activity active = open(OtherActive_Activity.class, "username", HER);
		ListView dynamics = list(active, R.id.other_active_pull_listview);
		TestSupport.until(() -> rows(dynamics) == 1);
		// Item 1 is her first dynamic. The detail screen gets its id, and that dynamic holds the
		// signature text.
		dynamics.performItemClick(null, 1, 1);
		Intent detail = TestSupport.untilStarted(ActiveDetailActivity.class);
		assertTrue(api("m=userservice&a=getuserdynamic", "username", ME, "id", detail.getStringExtra("id")).contains("今天很好"));
	}

	@Test
	public void aResourceRowWithoutPhotoOpensNoOtherProfile() {
		// One row with a photo and one with an empty photo, shown by the adapter on a plain
		// Activity.
		ResourceUserEntity shown = new ResourceUserEntity(), bare = new ResourceUserEntity();
		shown.username = HER;
		shown.photo = "a.png";
		bare.username = FRIEND;
		bare.photo = "";
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		Her_Singleall_adapter adapter = new Her_Singleall_adapter(screen, Arrays.asList(shown, bare));
		View recycled = adapter.getView(0, null, null);
		// Row 1 reuses the view built for row 0. The recycled view must not keep row 0's profile
		// click.
		adapter.getView(1, recycled, null).findViewById(R.id.item_her_resource_item).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
