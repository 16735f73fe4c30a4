/*
 * Exercises the 发现 tab of MainsActivity and the people and resource list fragments against the
 * stub server. The first test seeds follows, recommendations and a track, checks the eight
 * counters and the screen each tile starts, then adds a block and pulls down to see the counter
 * reload. The other two tests host a list fragment alone through host and wait for a first page of
 * 10 rows. They pull up for more, then change the filter or pull down and expect the list to
 * restart at one page.
 */
package com.velmerio.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.bean.FindEntity;
import com.velmerio.find.activity.FindsFragment;
import com.velmerio.find.activity.FindsTwoFragment;
import com.velmerio.find.activity.FriendOfFriendActivity;
import com.velmerio.find.activity.MyFreind_Activity;
import com.velmerio.my.activity.MyBlacklistActivity;
import com.velmerio.my.activity.MyFansActivity;
import com.velmerio.my.activity.MyFollowActivity;
import com.velmerio.my.activity.MyReijiActivity;
import com.velmerio.my.activity.RecommentdtoMyActivity;
import com.velmerio.other.activity.Her_resource_Activitys;
import com.velmerio.other.activity.Resource_her_commend;
import com.velmerio.other.activity.Resource_quanbu;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;

/** Circle dashboard (发现): the eight counters from the server, each tile's screen, pull down reloads; the people and resource lists page, reload and filter. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
	/**
	 * The dashboard test uses its own number range. twelve() registers 13988000011 through
	 * 13988000022, which lie between SEEKER and HER.
	 */
	static final String ME = "13966664001", AMY = "13966664002", BEN = "13966664003", CAT = "13966664004", DAN = "13966664005";
	static final String SEEKER = "13988000010", HER = "13988000030";

	private static void follow(String a, String b) {
		TestSupport.api("m=userservice&a=addroster", "username", a, "jid", b);
	}

	/**
	 * Records a as recommending b, with a fixed memo.
	 */
	private static void recommend(String a, String b) {
		TestSupport.api("m=UserResource&a=addFirstResource", "username", a, "berecommend", b, "memo", "好");
	}

	@Test
	public void showsTheCountersOpensEachTileAndReloads() {
		Ui.signIn(ME, "我");
		for (String u : new String[] { AMY, BEN, CAT, DAN }) {
			TestSupport.register(u, u);
		}
		// From these relations the counters below trace as follows. AMY is the one mutual follow,
		// so friends is 1. BEN is reached through AMY, so friends-of-friends is 1. ME recommended
		// BEN and CAT, so that count is 2, and AMY recommended ME, giving 1. ME follows AMY and
		// DAN, so 2, and AMY and CAT follow ME, so fans is 2. Nobody is blocked yet, so the
		// blacklist is 0.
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
		// The blacklist counter is the last in the array. The counters are read only once it has
		// any text.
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
			// Only the my-recommendations tile is checked for the username extra; it carries ME.
			if (i == 2) {
				assertEquals(ME, started.getStringExtra("username"));
			}
		}

		// After DAN is blacklisted on the server, a downward pull of 400 pixels reloads the
		// counters, and the blacklist reads 1.
		TestSupport.api("m=UserBlackList&a=addBlackList", "username", ME, "target", DAN);
		Ui.pull(main.findViewById(R.id.find_fragment_pull), 400);
		TestSupport.until(() -> black.getText().toString().equals("1"));
	}

	/** Twelve more users (men), the ones from 13988000011. */
	private static String[] twelve() {
		String[] users = new String[12];
		// Builds the numbers 13988000011 through 13988000022 and registers them as 人0 through 人11.
		for (int i = 0; i < 12; i++) {
			users[i] = String.valueOf(13988000011L + i);
			TestSupport.register(users[i], "人" + i);
		}
		return users;
	}

	/** The fragment, with username as its argument, shown in an activity of its own. */
	private static <T extends Fragment> T host(T fragment, String username) {
		Bundle args = new Bundle();
		args.putString("username", username);
		fragment.setArguments(args);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit now, so getView() on the returned fragment is not null.
		host.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	private static int rows(ListView list) {
		// Subtracts header rows, so rows counts data rows only; with no adapter yet, it counts 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** Scrolls the list to its end and pulls up (up) or to its top and pulls down. */
	private static void pull(View pull, boolean up) {
		ListView list = ((PullToRefreshListView) pull).getRefreshableView();
		// Scrolls in 50-pixel steps until the list can go no further that way. It then drags -400
		// to pull up at the bottom or +400 to pull down at the top.
		while (list.canScrollList(up ? 1 : -1)) {
			list.scrollListBy(up ? 50 : -50);
		}
		Ui.pull(pull, up ? -400 : 400);
	}

	@Test
	public void nearbyPeopleFilteredBySexStartFromTheFirstPage() throws Exception {
		Ui.signIn(SEEKER, "我");
		for (String u : twelve()) {
			follow(SEEKER, u);
		}
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With both location providers turned off, both tabs are still expected to load their
		// lists.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// 全部 (everyone) and 人脉 (my network)
		Fragment[] tabs = { host(new FindsFragment(), null), host(new FindsTwoFragment(), null) };
		// For each tab, this is the username the server query below uses: empty for everyone,
		// SEEKER for the network tab.
		String[] network = { "", SEEKER };
		for (int i = 0; i < 2; i++) {
			View pull = tabs[i].getView().findViewById(R.id.find_pull_listview);
			ListView list = ((PullToRefreshListView) pull).getRefreshableView();
			// The twelve followed users fill a first page of 10, and pulling up adds the rest.
			TestSupport.until(() -> rows(list) == 10);
			pull(pull, true);
			TestSupport.until(() -> rows(list) > 10);
			// Choosing the first item of the filter sheet has to restart paging. The first data
			// row then matches the first user of the server's sex=1 page 1, and exactly 10 rows
			// remain.
			tabs[i].getView().findViewById(R.id.btn_title_right).performClick();
			Ui.sheet(0);
			Ui.loaded();
			JSONObject men = new JSONObject(TestSupport.api("m=UserPhoneBook&a=searchPhoneBookList", "username", network[i],
					"sex", "1", "page", "1", "pagesize", "10", "relationname", SEEKER));
			// Adapter position 0 is the header, so the first user sits at position 1.
			assertEquals(men.getJSONArray("data").getJSONObject(0).getString("username"), ((FindEntity) list.getAdapter().getItem(1)).username);
			assertEquals(10, rows(list));
		}
	}

	@Test
	public void resourceTabsPageRefreshAndFilterFromTheFirstPage() {
		TestSupport.register(HER, "她");
		for (String u : twelve()) {
			recommend(HER, u);
		}
		Resource_quanbu all = host(new Resource_quanbu(), HER);
		View pull = all.getView().findViewById(R.id.danshen_pull_list);
		ListView list = ((PullToRefreshListView) pull).getRefreshableView();
		// HER recommended twelve users, so the list loads 10 rows, then 12 after pulling up.
		TestSupport.until(() -> rows(list) == 10);
		pull(pull, true);
		TestSupport.until(() -> rows(list) == 12);
		// Setting the gender restarts the list at one page of 10.
		all.setGender("1");
		TestSupport.until(() -> rows(list) == 10);

		View herPull = host(new Resource_her_commend(), HER).getView().findViewById(R.id.her_alll_pull_list);
		ListView her = ((PullToRefreshListView) herPull).getRefreshableView();
		TestSupport.until(() -> rows(her) == 10);
		pull(herPull, true);
		TestSupport.until(() -> rows(her) == 12);
		// A pull-down reload, even with the list scrolled during it, ends at one page of 10.
		pull(herPull, false);
		her.scrollListBy(50); // scrolled while the reload runs
		TestSupport.until(() -> rows(her) == 10);
	}
}
