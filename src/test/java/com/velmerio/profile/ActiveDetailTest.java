/*
 * Robolectric tests of the dynamic detail screen, opened with a dynamic id extra. The main test
 * creates a dynamic by adding ME's signature, reads its id from findmydynamic and seeds eleven
 * comments by FAN. It then goes through paging, an empty send, a reply, a like and an unlike,
 * deleting one comment and finally deleting the dynamic. Each step is checked on screen and
 * against the server. The second test opens id "0" and expects the failure toast, the screen
 * finishing and no dialog left showing.
 */
package com.velmerio.profile;

import static com.velmerio.TestSupport.api;
import static com.velmerio.profile.Users.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.active.activity.ActiveDetailActivity;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;

/** A dynamic with its comments: paging, comment, reply, like, deleting a comment and the dynamic. */
@RunWith(RobolectricTestRunner.class)
public class ActiveDetailTest {
	static final String ME = "13900520001", FAN = "13900520002", READER = "13988000050";

	static String comments(String id) {
		// Asks for up to 100 comments in one page, so the counts checked here are not cut at ten.
		return api("m=comment&a=getusercomment", "targetid", id, "pagesize", "100");
	}

	@Test
	public void commentsRepliesLikesAndDeletes() throws Exception {
		Users.user(FAN, "粉丝");
		Users.signIn(ME, "我");
		api("m=UserSignature&a=addSignature", "username", ME, "signature", "今天很好");
		// The first entry of data is taken as the dynamic the signature just created.
		String id = new JSONObject(api("m=userservice&a=findmydynamic", "username", ME)).getJSONArray("data")
				.getJSONObject(0).getString("id");
		for (int i = 0; i < 11; i++) {
			api("m=comment&a=addcomment", "username", FAN, "targetid", id, "description", "评论" + i);
		}
		ActiveDetailActivity screen = Robolectric.buildActivity(ActiveDetailActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.activity_active_detail_pulllist)).getRefreshableView();
		TestSupport.until(() -> rows(list) == 10);
		// ME is signed in and owns this dynamic, and the title's right button is shown.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_title_right).getVisibility());
		screen.onPullUpToRefresh(null);
		TestSupport.until(() -> rows(list) == 11);

		EditText input = (EditText) screen.findViewById(R.id.active_detail_edittext);
		screen.findViewById(R.id.active_detail_send).performClick();
		TestSupport.untilToast("请输入评论");
		// Tapping row 2 makes that comment, written by FAN, the reply target, so the hint becomes
		// "@粉丝".
		list.performItemClick(null, 2, 2);
		assertEquals("@粉丝", input.getHint().toString());
		input.setText("谢谢");
		screen.findViewById(R.id.active_detail_send).performClick();
		TestSupport.untilToast("发表评论成功");
		// After the reply the list reloads its first page: 12 comments on the server, 10 shown,
		// and the counter reads 12.
		TestSupport.until(() -> rows(list) == 10);
		assertEquals("12", ((TextView) screen.findViewById(R.id.item_home_public_comment)).getText().toString());
		// The reply comes first in the server's list. parentnickname records the user it answers.
		JSONObject reply = new JSONObject(comments(id)).getJSONArray("data").getJSONObject(0);
		assertEquals("谢谢", reply.getString("description"));
		assertEquals("粉丝", reply.getString("parentnickname"));

		TextView likes = (TextView) screen.findViewById(R.id.item_home_public_zan_count);
		// zan_canle raises the like count to 1 and sets my_zan; zan then brings it back to 0.
		screen.findViewById(R.id.item_home_public_zan_canle).performClick();
		TestSupport.until(() -> "1".equals(likes.getText().toString()));
		assertTrue(api("m=userservice&a=getuserdynamic", "username", ME, "id", id).contains("\"my_zan\":\"1\""));
		screen.findViewById(R.id.item_home_public_zan).performClick();
		TestSupport.until(() -> "0".equals(likes.getText().toString()));

		// Long-pressing row 2 and choosing sheet item 0 deletes that comment. The list shows 9,
		// and the server keeps 11 of 12.
		screen.onItemLongClick(list, null, 2, 2);
		Users.sheet(0);
		TestSupport.until(() -> rows(list) == 9);
		assertEquals(11, new JSONObject(comments(id)).getJSONArray("data").length());

		// The same sheet item on the title button deletes the whole dynamic. The screen finishes
		// and the server answers code 0 for it.
		screen.findViewById(R.id.btn_title_right).performClick();
		Users.sheet(0);
		TestSupport.until(screen::isFinishing);
		assertTrue(api("m=userservice&a=getuserdynamic", "username", ME, "id", id).contains("\"code\":0"));
	}

	@Test
	public void aDynamicThatIsGoneClosesWithAMessage() {
		Users.signIn(READER, "读者");
		ActiveDetailActivity screen = Robolectric.buildActivity(ActiveDetailActivity.class,
				new Intent().putExtra("id", "0")).setup().get();
		TestSupport.untilToast("获取动态失败");
		assertTrue(screen.isFinishing());
		assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}
}
