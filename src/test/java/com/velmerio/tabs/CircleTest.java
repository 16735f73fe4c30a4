package com.velmerio.tabs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.find.activity.FriendOfFriendActivity;
import com.velmerio.find.activity.MyFreind_Activity;
import com.velmerio.my.activity.MyBlacklistActivity;
import com.velmerio.my.activity.MyFansActivity;
import com.velmerio.my.activity.MyFollowActivity;
import com.velmerio.my.activity.MyReijiActivity;
import com.velmerio.my.activity.RecommentdtoMyActivity;
import com.velmerio.other.activity.Her_resource_Activitys;

/** Circle dashboard (发现): the eight counters from the server, each tile's screen, pull down reloads. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
	static final String ME = "13966664001", AMY = "13966664002", BEN = "13966664003", CAT = "13966664004", DAN = "13966664005";

	private static void follow(String a, String b) {
		TestSupport.api("m=userservice&a=addroster", "username", a, "jid", b);
	}

	private static void recommend(String a, String b) {
		TestSupport.api("m=UserResource&a=addFirstResource", "username", a, "berecommend", b, "memo", "好");
	}

	@Test
	public void showsTheCountersOpensEachTileAndReloads() {
		Ui.signIn(ME, "我");
		for (String u : new String[] { AMY, BEN, CAT, DAN }) {
			TestSupport.register(u, u);
		}
		follow(ME, AMY);
		follow(AMY, ME);
		follow(AMY, BEN);
		follow(BEN, AMY);
		follow(ME, DAN);
		follow(CAT, ME);
		recommend(ME, BEN);
		recommend(ME, CAT);
		recommend(AMY, ME);
		TestSupport.api("m=UserTracks&a=addTrack", "username", ME, "mobile", BEN);

		MainsActivity main = Ui.main();
		Ui.tab(main, R.id.main_tab_find);
		int[] counters = { R.id.find_myfriend_nume, R.id.find_friendfriend_nume, R.id.find_myrecomm_nume, R.id.find_mydear_nume,
				R.id.find_mysoon_nume, R.id.find_myatten_nume, R.id.find_myfans_nume, R.id.find_myblack_nume };
		String[] expected = { "1", "1", "2", "1", "1", "2", "2", "0" };
		final TextView black = (TextView) main.findViewById(R.id.find_myblack_nume);
		TestSupport.until(() -> black.getText().length() > 0);
		for (int i = 0; i < counters.length; i++) {
			assertEquals(expected[i], ((TextView) main.findViewById(counters[i])).getText().toString());
		}

		int[] tiles = { R.id.find_myfriend_relative, R.id.find_friendfriend_relative, R.id.find_myrecomm_relative,
				R.id.find_mydear_relative, R.id.find_mysoon_relative, R.id.find_myatten_relative, R.id.find_myfans_relative,
				R.id.find_myblack_relative };
		Class<?>[] screens = { MyFreind_Activity.class, FriendOfFriendActivity.class, Her_resource_Activitys.class,
				RecommentdtoMyActivity.class, MyReijiActivity.class, MyFollowActivity.class, MyFansActivity.class,
				MyBlacklistActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			Intent started = TestSupport.untilStarted(screens[i]);
			if (i == 2) {
				assertEquals(ME, started.getStringExtra("username"));
			}
		}

		TestSupport.api("m=UserBlackList&a=addBlackList", "username", ME, "target", DAN);
		Ui.pull(main.findViewById(R.id.find_fragment_pull), 400);
		TestSupport.until(() -> black.getText().toString().equals("1"));
	}
}
