/*
 * Tests ChatActivity with two chat accounts that sign in by turns. A message sent by one appears
 * in the chat, clears the input and shows on the sender's Messages tab. It then reaches the peer
 * as unread until the peer opens the chat. An empty send adds nothing. Sign-in, tab opening and
 * row reading come from ChatListTest.
 */
package com.velmerio.chat;

import static com.velmerio.chat.ChatListTest.openMessages;
import static com.velmerio.chat.ChatListTest.row;
import static com.velmerio.chat.ChatListTest.signIn;
import static com.velmerio.chat.ChatListTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.huanxin.ChatActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	/**
	 * Ids distinct from ChatListTest's, so conversations left by other tests do not land in these
	 * rows.
	 */
	static final String AMY = "13900310001", BEN = "13900310002";

	/**
	 * Builds the chat screen as the list does, with the peer's userId, nickName and a photo URL
	 * derived from the id.
	 */
	private static ChatActivity open(String userId, String nickName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", userId)
				.putExtra("nickName", nickName).putExtra("userphoto", "http://server.example/uploads/" + userId + ".png");
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	@Test
	public void sentMessageShowsInChatAndListAndReachesPeerUnread() {
		signIn(AMY, "艾米");
		ActivityController<MainsActivity> main = openMessages();
		ChatActivity chat = open(BEN, "阿本");
		((EditText) chat.findViewById(R.id.chat_input)).setText("晚上好");
		chat.findViewById(R.id.chat_send).performClick();
		ListView messages = (ListView) chat.findViewById(R.id.chat_list);
		// A new row built for adapter position 0 holds the first, and only, message.
		assertEquals("晚上好", text(messages.getAdapter().getView(0, null, messages), R.id.chat_message_text));
		assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
		// The conversation row is read after a pause/resume cycle of the main screen. Row 0 is the
		// header, so the chat with BEN is row 1.
		main.pause().resume();
		assertEquals("阿本", text(row(main.get(), 1), R.id.item_her_allrecommend_my_man));
		assertEquals("晚上好", text(row(main.get(), 1), R.id.item_her_allrecommend_my_age));

		signIn(BEN, "阿本");
		main = openMessages();
		assertEquals("艾米", text(row(main.get(), 1), R.id.item_her_allrecommend_my_man));
		// BEN's row shows an unread count of 1. text returns "" when the badge is hidden, as the
		// check after opening the chat expects.
		assertEquals("1", text(row(main.get(), 1), R.id.item_recommend_image));
		ChatActivity reply = open(AMY, "艾米");
		main.pause().resume();
		assertEquals("", text(row(main.get(), 1), R.id.item_recommend_image));

		((EditText) reply.findViewById(R.id.chat_input)).setText("你好");
		reply.findViewById(R.id.chat_send).performClick();
		// Switches back to AMY so the reply is delivered to the chat screen still open from AMY's
		// side. The idle lets the reply reach it.
		signIn(AMY, "艾米");
		shadowOf(Looper.getMainLooper()).idle();
		// Two rows: AMY's sent message and BEN's reply, which is at index 1.
		assertEquals(2, messages.getChildCount());
		assertEquals("你好", text(messages.getChildAt(1), R.id.chat_message_text));
		// The reply arrived while the chat with BEN was open, so that conversation has no unread
		// messages.
		assertEquals(0, EMChatManager.getInstance().getConversation(BEN).getUnreadMsgCount());
	}

	/**
	 * Clicking send with nothing typed leaves both the adapter and the stored conversation empty.
	 */
	@Test
	public void emptyTextIsNotSent() {
		signIn(AMY, "艾米");
		ChatActivity chat = open("13900310003", "小丙");
		chat.findViewById(R.id.chat_send).performClick();
		assertEquals(0, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
		assertEquals(0, EMChatManager.getInstance().getConversation("13900310003").getMsgCount());
	}
}
