/*
 * Robolectric tests of screens started directly with a username extra: another user's
 * recommendations, the form to recommend her, incoming recommendation requests and the share card.
 * open signs in as ME on each call, registering ME, HER and PAL the first time, and builds the
 * screen with the given username. Tests that seed data first call signIn for the users they need;
 * open then sets ME as the signed-in user again. Checks read views, toasts, the intent started
 * next, or the server's answer.
 */
package com.velmerio.lists;

import static com.velmerio.TestSupport.api;
import static com.velmerio.lists.Lists.started;
import static com.velmerio.lists.Lists.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.active.activity.PerfectInfoActivity;
import com.velmerio.huanxin.RecommRequestActivity;
import com.velmerio.other.activity.Her_alll_Recommend_Activity;
import com.velmerio.other.activity.Recommend_her_Activity;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.userinfo.activity.Share_Activity;

/** Screens started directly with the extras they read: her recommendations, recommend her, requests, share card. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
	static final String ME = "13900630001", HER = "13900630002", PAL = "13900630003";

	static <T extends Activity> T open(Class<T> screen, String username) {
		// Every call stores ME as the signed-in user, overriding any earlier signIn in the same
		// test.
		Lists.signIn(ME, "我", HER, "小红", PAL, "小友");
		return Robolectric.buildActivity(screen, new Intent().putExtra("username", username)).setup().get();
	}

	@Test
	public void herRecommendations() {
		// Registers HER and PAL before the server is told that HER recommends PAL.
		Lists.signIn(HER, "小红", PAL, "小友");
		api("m=UserResource&a=addFirstResource", "username", HER, "berecommend", PAL, "memo", "老同学");
		Her_alll_Recommend_Activity screen = open(Her_alll_Recommend_Activity.class, HER);
		ListView list = Lists.rows(screen, R.id.her_alll_pull_list, 1);
		// The pull header plus one row.
		assertEquals(2, list.getChildCount());
		View row = Lists.row(list, 1);
		assertEquals("小友", text(row, R.id.realname));
		assertEquals("老同学", text(row, R.id.item_recommenttome_world));
		row.findViewById(R.id.item_recommend_image).performClick();
		assertEquals(PAL, started(screen, UserInfo_Activity.class));
	}

	@Test
	public void recommendHer() {
		Recommend_her_Activity screen = open(Recommend_her_Activity.class, HER);
		TextView title = (TextView) screen.findViewById(R.id.tv_title);
		// The title is filled asynchronously with HER's nickname, so the test waits for it.
		TestSupport.until(() -> title.getText().toString().equals("小红"));
		// With an empty memo the screen only shows the prompt toast and stays open.
		screen.next(null);
		TestSupport.untilToast("请输入推荐语！");
		((EditText) screen.findViewById(R.id.activity_recommend_her_puttext)).setText("人很好");
		screen.next(null);
		TestSupport.untilToast("推荐成功");
		assertTrue(screen.isFinishing());
		// After the success toast the screen finishes, and the server reports code 1 for ME's
		// recommendation of HER.
		assertTrue(api("m=UserResource&a=getuserresoruce", "username", ME, "resourcename", HER).contains("\"code\":1"));
	}

	@Test
	public void recommendationRequests() {
		Lists.signIn(PAL, "小友");
		// Two type 3 pushes: PAL to ME and ME to HER. Only the first is addressed to the signed-in
		// ME, so the list holds one entry.
		api("m=userpush&a=push", "type", "3", "from", PAL, "to", ME);
		api("m=userpush&a=push", "type", "3", "from", ME, "to", HER);
		RecommRequestActivity screen = open(RecommRequestActivity.class, null);
		// A plain ListView with no pull header, so the first entry is at position 0.
		ListView list = (ListView) screen.findViewById(R.id.first_fragment);
		TestSupport.until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小友", text(row, R.id.realage));
		assertEquals("推荐了你", text(row, R.id.img_picture));
		row.findViewById(R.id.item_myfriend_city).performClick();
		assertEquals(PAL, started(screen, UserInfo_Activity.class));
		// A second view in the same row opens PerfectInfoActivity, whose nickname field fills with
		// PAL's name.
		row.findViewById(R.id.item_myfriend_province).performClick();
		Intent form = TestSupport.untilStarted(PerfectInfoActivity.class);
		TextView name = (TextView) Robolectric.buildActivity(PerfectInfoActivity.class, form).setup().get().findViewById(R.id.perfectinfo_nickname);
		TestSupport.until(() -> name.getText().toString().equals("小友"));
	}

	@Test
	public void shareCardShowsTheUser() {
		Lists.signIn(HER, "小红");
		// Province and city are set so the card has a location to show.
		api("m=userservice&a=updateuser", "username", HER, "province", "1", "city", "103");
		Share_Activity screen = open(Share_Activity.class, HER);
		TextView name = (TextView) screen.findViewById(R.id.commend_my);
		TestSupport.until(() -> name.getText().toString().equals("小红"));
		// Height is not set in this test.
		assertEquals("170cm", text(name.getRootView(), R.id.recommto_pull_list));
		assertEquals("朝阳区", text(name.getRootView(), R.id.activity_registeracconuntno_gender_man));
	}
}
