/*
 * Tests the Messages tab of MainsActivity. Conversations are built by sending from other signed-in
 * users, then read back as rows showing nickname, last message, unread count and time. The rows
 * are acted on by tap, long press, the title sheet and delete, also while a filter is applied. The
 * static helpers signIn, openMessages, row and text are shared with ChatActivityTest. send and say
 * sign in as the sender, so each test signs in again as the receiver before reading the list.
 */
package com.velmerio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Filter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.adapter.ChatAllHistoryAdapter;
import com.velmerio.huanxin.ChatActivity;
import com.velmerio.utils.UIUtils;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {
	/**
	 * Ids distinct from ChatActivityTest's.
	 */
	static final String ME = "13900300001", ANNA = "13900300002", BOB = "13900300003";

	/** Signs in to chat as the log-in screens do, with the prefs they save. */
	static void signIn(String user, String nick) {
		// commit writes the prefs synchronously, so they are in place before the next screen reads
		// them.
		UIUtils.getSpf().edit().putString("username", user).putString("usernick", nick)
				.putString("userphoto", "http://server.example/uploads/" + user + ".png").commit();
		// The callback is empty: the test neither waits for nor checks the log-in result.
		EMChatManager.getInstance().login(user, "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/** MainsActivity showing the Messages tab. */
	static ActivityController<MainsActivity> openMessages() {
		// Cached tab fragments are cleared so this MainsActivity builds new ones for the user now
		// signed in.
		TestSupport.freshTabs();
		ActivityController<MainsActivity> main = Robolectric.buildActivity(MainsActivity.class).setup();
		main.get().findViewById(R.id.main_tab_message).performClick();
		// Running the looper lets the tab switch's pending work finish before rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Row i of the conversation list; row 0 is the kefu1 header. */
	static View row(MainsActivity main, int i) {
		ListView list = (ListView) main.findViewById(R.id.item_friendoffriend_city);
		// A row is built fresh from the adapter with no view to reuse, so it can be read whether
		// or not it is on screen.
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// A hidden view reads as "", which lets asserts tell a hidden badge from a shown one.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	private static void send(String from, String nick, MessageBody body, EMMessage.Type type) throws Exception {
		signIn(from, nick);
		EMMessage message = EMMessage.createSendMessage(type);
		message.setBody(body);
		message.setTo(ME);
		message.setAttribute("nickname", nick);
		message.setAttribute("userphoto", "");
		message.setAttribute("tonickname", "我");
		message.setAttribute("touserphoto", "");
		EMChatManager.getInstance().sendMessage(message);
		// Sleeping 5 ms gives successive messages distinct millisecond times, which the
		// newest-first order checked below relies on.
		Thread.sleep(5);
	}

	@Test
	public void listShowsConversationsNewestFirstAndActsOnThem() throws Exception {
		// Sent in order ANNA, kefu1, BOB. kefu1 still takes header row 0, BOB is newest at row 1
		// and ANNA is at row 2.
		send(ANNA, "安娜", new TextMessageBody("你好"), EMMessage.Type.TXT);
		send("kefu1", "恋爱红娘", new TextMessageBody("欢迎"), EMMessage.Type.TXT);
		send(BOB, "小波", new ImageMessageBody(new File("p.png")), EMMessage.Type.IMAGE);
		signIn(ME, "我");
		MainsActivity main = openMessages().get();
		assertEquals("欢迎", text(row(main, 0), R.id.item_her_recommend_adress_linear));
		assertEquals("1", text(row(main, 0), R.id.item_her_allrecommend_my_city));
		View bob = row(main, 1);
		assertEquals("小波", text(bob, R.id.item_her_allrecommend_my_man));
		// An image message's last-message text is a prefix followed by the file name.
		assertEquals("[图片]p.png", text(bob, R.id.item_her_allrecommend_my_age));
		assertEquals("1", text(bob, R.id.item_recommend_image));
		assertFalse(text(bob, R.id.item_her_allrecommend_my_woman).isEmpty());
		assertEquals("安娜", text(row(main, 2), R.id.item_her_allrecommend_my_man));

		// Tapping a row starts ChatActivity with that conversation's userId and nickname.
		row(main, 2).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(ANNA, chat.getStringExtra("userId"));
		assertEquals("安娜", chat.getStringExtra("nickName"));

		((View) main.findViewById(R.id.item_friendoffriend_city).getParent().getParent()).findViewById(R.id.btn_title_right).performClick();
		// After the title bar's right button is clicked, the sheet option tagged 1 clears the
		// unread badge, as the next line checks.
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items).findViewWithTag(1).performClick();
		assertEquals("", text(row(main, 1), R.id.item_recommend_image));

		ListView list = (ListView) main.findViewById(R.id.item_friendoffriend_city);
		// getChildAt counts on-screen children, and child 2 is ANNA's row. The option tagged 2
		// deletes her conversation, leaving header and BOB.
		list.getChildAt(2).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items).findViewWithTag(2).performClick();
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(ANNA));
		assertEquals(2, list.getAdapter().getCount());

		// A new message from ANNA brings her back as the newest conversation, so she moves to row
		// 1 ahead of BOB.
		send(ANNA, "安娜", new TextMessageBody("还在吗"), EMMessage.Type.TXT);
		signIn(ME, "我");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("安娜", text(row(main, 1), R.id.item_her_allrecommend_my_man));
	}

	@Test
	public void notSignedInTapShowsToast() {
		// With chat logged out, tapping the header row gives a toast instead of opening a chat.
		EMChatManager.getInstance().logout();
		row(openMessages().get(), 0).performClick();
		assertEquals("连接服务器失败", ShadowToast.getTextOfLatestToast());
	}

	/** Sends a text from one user to another, with the sender's nickname and photo attributes unless nick is null. */
	private static void say(String from, String to, String nick, String words) throws Exception {
		signIn(from, nick);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setBody(new TextMessageBody(words));
		message.setTo(to);
		if (nick != null) {
			message.setAttribute("nickname", nick);
			message.setAttribute("userphoto", "");
		}
		EMChatManager.getInstance().sendMessage(message);
		Thread.sleep(5);
	}

	/**
	 * Filtering runs off the main thread. The listener's flag is polled while the looper runs, and
	 * the calls return only when the filter is done.
	 */
	private static void filter(MainsActivity main, String prefix) {
		ListView list = (ListView) main.findViewById(R.id.item_friendoffriend_city);
		final boolean[] done = new boolean[1];
		((HeaderViewListAdapter) list.getAdapter()).getFilter().filter(prefix, new Filter.FilterListener() {
			public void onFilterComplete(int count) {
				done[0] = true;
			}
		});
		TestSupport.until(() -> done[0]);
	}

	private static void deleteInSheet() {
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items).findViewWithTag(2).performClick();
	}

	@Test
	public void filterMatchesEveryConversationAndRowsActOnTheirOwn() throws Exception {
		String me = "13766000001", cara = "13766000002", dan = "13766000003";
		say(cara, me, "卡拉", "你好");
		say(dan, me, "小丹", "嗨");
		signIn(me, "我");
		MainsActivity main = openMessages().get();
		filter(main, dan);
		// The shared prefix matches both peers, so the count is 3 with the header.
		filter(main, "1376600000");
		assertEquals(3, ((ListView) main.findViewById(R.id.item_friendoffriend_city)).getAdapter().getCount());

		filter(main, cara);
		// With only cara matched, row 1 is her conversation. Tap and long press act on her rather
		// than on what row 1 was before filtering.
		row(main, 1).performClick();
		assertEquals(cara, shadowOf(main).getNextStartedActivity().getStringExtra("userId"));
		row(main, 1).performLongClick();
		deleteInSheet();
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(cara));
		assertTrue(EMChatManager.getInstance().getAllConversations().containsKey(dan));
	}

	@Test
	public void longPressOpensOnlyTheSheetAndDeletesThePressedChat() throws Exception {
		String me = "13766000004", eve = "13766000005", fay = "13766000006";
		// fay sends first and without a nickname, so eve is row 1 and fay is row 2.
		say(fay, me, null, "在吗");
		say(eve, me, "伊芙", "你好");
		signIn(me, "我");
		MainsActivity main = openMessages().get();
		row(main, 2).performClick();
		assertEquals(fay, shadowOf(main).getNextStartedActivity().getStringExtra("userId"));

		// A real press held past the long-press timeout. The null check after it shows the long
		// press did not also count as a tap.
		TestSupport.longPress(((ListView) main.findViewById(R.id.item_friendoffriend_city)).getChildAt(2));
		assertNull(shadowOf(main).getNextStartedActivity());
		// A new message from fay arrives while the sheet is open and reorders the list. Delete
		// still removes fay, the pressed conversation, and keeps eve.
		say(fay, me, null, "还在吗");
		signIn(me, "我");
		shadowOf(Looper.getMainLooper()).idle();
		deleteInSheet();
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(fay));
		assertTrue(EMChatManager.getInstance().getAllConversations().containsKey(eve));

		// With her messages cleared, eve's row has no nickname attribute to read and shows her id
		// as the name. Tapping it still opens her chat.
		EMChatManager.getInstance().getConversation(eve).getAllMessages().clear();
		assertEquals(eve, text(row(main, 1), R.id.item_her_allrecommend_my_man));
		row(main, 1).performClick();
		assertEquals(eve, shadowOf(main).getNextStartedActivity().getStringExtra("userId"));
	}
}
