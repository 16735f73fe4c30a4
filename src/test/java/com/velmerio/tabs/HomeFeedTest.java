/*
 * Checks the home tab of MainsActivity. The first test seeds dynamics for ME and the followed AMY,
 * then checks the row order, paging by pull up until the end toast, reload by pull down, like and
 * unlike, and the intents for the detail and post screens. The second checks that the tab's detail
 * receiver is registered only while a main screen lives, and that its feed is fetched once across
 * two main screens. Each test sets list and pull before the helpers use them.
 */
package com.velmerio.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.active.activity.ActiveDetailActivity;
import com.velmerio.active.activity.PerfectInfoActivity;
import com.velmerio.bean.HomeEntity;

/** Home feed: my and my followees' dynamics of the four kinds, paged, liked, opened. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
	/**
	 * LONE comes from another number range, so its feed holds only its own signature.
	 */
	static final String ME = "13966663001", AMY = "13966663002", BEN = "13966663003", LONE = "13988000001";

	private ListView list;
	private View pull;

	private View row(int i) {
		// Builds a new view for position i from the adapter, so it reflects the current data even
		// for rows off screen.
		return list.getAdapter().getView(i, null, list);
	}

	private String text(int i, int id) {
		return ((TextView) row(i).findViewById(id)).getText().toString();
	}

	/** Scrolls to the end of the feed and pulls up, or to its top and pulls down. */
	private void pull(boolean up) {
		while (list.canScrollList(up ? 1 : -1)) {
			list.scrollListBy(up ? 50 : -50);
		}
		Ui.pull(pull, up ? -400 : 400);
	}

	private void signature(String user, String text) {
		TestSupport.api("m=UserSignature&a=addSignature", "username", user, "signature", text);
	}

	@Test
	public void showsPagesLikesAndOpensDynamics() throws Exception {
		Ui.signIn(ME, "我");
		TestSupport.register(AMY, "艾米");
		TestSupport.register(BEN, "阿本");
		TestSupport.api("m=userservice&a=addroster", "username", ME, "jid", AMY);
		TestSupport.upload("m=UserPhoto&a=addPhoto", "file1", TestSupport.image(), "username", AMY);
		TestSupport.api("m=UserResource&a=addFirstResource", "username", AMY, "berecommend", BEN, "memo", "靠谱");
		signature(AMY, "你好");
		TestSupport.upload("m=userservice&a=updateuser", "file", TestSupport.image(), "username", AMY);
		// ME's seven signatures and AMY's four dynamics make eleven entries. BEN is not followed,
		// so his signature stays out of the feed.
		for (int i = 1; i <= 7; i++) {
			signature(ME, "第" + i + "条");
		}
		signature(BEN, "不在我的首页");

		MainsActivity main = Ui.main();
		pull = main.findViewById(R.id.home_pull_listview);
		list = (ListView) pull.findViewById(android.R.id.list);
		// The count is 11: one header row plus a first page of 10. Row 1 is the newest of ME's
		// signatures, rows 8 to 10 are AMY's avatar change, signature and recommendation, and the
		// photo lands on page 2.
		TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		assertEquals("第7条", text(1, R.id.signature_content));
		assertEquals("更换了头像", text(8, R.id.touphoto_shuliang));
		assertEquals("你好", text(9, R.id.signature_content));
		assertEquals("靠谱", text(10, R.id.recommend_beizhu));

		pull(true);
		// The first pull up adds the photo dynamic as row 11. A second pull up finds nothing and
		// toasts.
		TestSupport.until(() -> list.getAdapter().getCount() == 12);
		assertNotNull(row(11).findViewById(R.id.phots_gridview));
		pull(true);
		TestSupport.untilToast("没有更多数据了");
		signature(ME, "最新");
		// A pull down reloads to one page, 11 items, with the new signature at the top.
		pull(false);
		TestSupport.until(() -> list.getAdapter().getCount() == 11 && text(1, R.id.signature_content).equals("最新"));

		// Liking through the zan_canle view makes the count 1 and shows the zan view. Clicking zan
		// takes it back to 0.
		row(1).findViewById(R.id.item_home_public_zan_canle).performClick();
		TestSupport.until(() -> text(1, R.id.item_home_public_zan_count).equals("1"));
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.item_home_public_zan).getVisibility());
		row(1).findViewById(R.id.item_home_public_zan).performClick();
		TestSupport.until(() -> text(1, R.id.item_home_public_zan_count).equals("0"));

		// A row click opens the detail screen with that entity's id.
		list.performItemClick(row(1), 1, 0);
		assertEquals(((HomeEntity) list.getAdapter().getItem(1)).getId(),
				TestSupport.untilStarted(ActiveDetailActivity.class).getStringExtra("id"));
		// The title's right button opens PerfectInfoActivity with type 2.
		main.findViewById(R.id.btn_title_right).performClick();
		assertEquals(2, TestSupport.untilStarted(PerfectInfoActivity.class).getIntExtra("type", 0));
	}

	/** The receivers of the detail page's updates: the home tab's, while a main screen shows it. */
	private static int listeners() {
		// Counts the receivers registered for the detail page's action name.
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ActiveDetailActivity.ActiveActionName)).size();
	}

	@Test
	public void loadsOnceAndListensWhileAMainScreenShowsIt() {
		// The list is read at the end to count the feed requests.
		java.util.List<String> urls = TestSupport.urls();
		Ui.signIn(LONE, "独自");
		signature(LONE, "一条");
		TestSupport.freshTabs();
		ActivityController<MainsActivity> first = Robolectric.buildActivity(MainsActivity.class).setup();
		list = (ListView) first.get().findViewById(R.id.home_pull_listview).findViewById(android.R.id.list);
		// One signature plus the header row gives 2 entries.
		TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(1, listeners());
		first.pause().stop().destroy();
		assertEquals(0, listeners());
		// a new main screen gets the same home tab from FragmentFactory
		ActivityController<MainsActivity> second = Robolectric.buildActivity(MainsActivity.class).setup();
		assertEquals(1, listeners());
		second.pause().stop().destroy();
		assertEquals(0, listeners());
		// Across both main screens the feed endpoint is called exactly once.
		assertEquals(1, urls.stream().filter(u -> u.contains("finduserdynamic")).count());
	}
}
