/*
 * Checks the main screen's four tabs and the conversation list on the messages tab. Before the
 * screen opens, AMY logs into chat and sends ME a text message. ME is then registered, stored as
 * the signed-in user and logged into chat. The test taps the tabs in the order 0, 1, 2, 3, 0, and
 * after each tap it asserts that only the tapped tab is selected and only that tab's page is
 * shown.
 */
package com.velmerio.tabs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.userlogin.FirstLogin_Activity;

/** Main screen after log-in: four tabs, one shown at a time; the messages tab holds the conversations. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	static final String ME = "13966662001", AMY = "13966662002";

	/**
	 * Logs into the chat manager as the given user with a fixed password. All three callbacks are
	 * empty, so the result of the log-in is neither awaited nor checked.
	 */
	private static void chatAs(String user) {
		EMChatManager.getInstance().login(user, "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	@Test
	public void showsTheFourTabsAndSwitchesBetweenThem() {
		chatAs(AMY);
		// The message is created and sent while AMY is the chat user, before ME signs in. It
		// carries a nickname attribute and an empty photo attribute.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setBody(new TextMessageBody("你好"));
		message.setTo(ME);
		message.setAttribute("nickname", "艾米");
		message.setAttribute("userphoto", "");
		EMChatManager.getInstance().sendMessage(message);
		Ui.signIn(ME, "我");
		chatAs(ME);

		// The first-login screen is set up first. The main screen is then built from the
		// MainsActivity intent that TestSupport.untilStarted returns, after freshTabs has run.
		Robolectric.buildActivity(FirstLogin_Activity.class).setup();
		TestSupport.freshTabs();
		MainsActivity main = Robolectric.buildActivity(MainsActivity.class, TestSupport.untilStarted(MainsActivity.class))
				.setup().get();
		int[] tabs = { R.id.main_tab_home, R.id.main_tab_find, R.id.main_tab_message, R.id.main_tab_my };
		// pages[i] is the view that belongs to tabs[i], so the two arrays must stay in the same
		// order.
		int[] pages = { R.id.home_pull_listview, R.id.find_fragment_pull, R.id.item_friendoffriend_city, R.id.mycicho_fragment };
		for (int shown : new int[] { 0, 1, 2, 3, 0 }) {
			Ui.tab(main, tabs[shown]);
			for (int i = 0; i < tabs.length; i++) {
				View page = main.findViewById(pages[i]);
				assertEquals(i == shown, main.findViewById(tabs[i]).isSelected());
				// A page that is missing from the view tree counts as not shown, so a null from
				// findViewById passes for the hidden tabs.
				assertEquals(i == shown, page != null && page.isShown());
			}
		}
		Ui.tab(main, R.id.main_tab_message);
		// After returning to the messages tab, its list must hold two rows.
		assertEquals(2, ((ListView) main.findViewById(R.id.item_friendoffriend_city)).getAdapter().getCount());
	}
}
