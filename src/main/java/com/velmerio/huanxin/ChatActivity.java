/*
 * Opens the conversation for the userId extra, marks it read and lists its messages, with sent
 * ones on the right and received ones on the left. A new-message broadcast from this user marks
 * the conversation read again and refreshes the list; messages from other users are ignored here.
 * Each sent text carries four attributes holding both sides' nicknames and photos.
 */
package com.velmerio.huanxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.velmerio.R;
import com.velmerio.base.BaseActivity;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;

import java.util.List;

/**
 * 单聊页：与userId的会话，发文字消息。消息带上双方的昵称和头像，会话列表从最后一条消息读出对方资料
 */
public class ChatActivity extends BaseActivity {

	private String userId;
	private String nickName;
	private String userphoto;
	private EditText chat_input;
	private ListView chat_list;
	private MessageListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// userId is required: both the conversation lookup and the receiver's equals check use it.
		userId = getIntent().getStringExtra("userId");
		// nickName and userphoto belong to the other side; they title the page and go into every
		// sent message.
		nickName = getIntent().getStringExtra("nickName");
		userphoto = getIntent().getStringExtra("userphoto");
		((TextView) findViewById(R.id.chat_title)).setText(nickName);
		findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		chat_input = (EditText) findViewById(R.id.chat_input);
		chat_list = (ListView) findViewById(R.id.chat_list);
		EMConversation conversation = EMChatManager.getInstance().getConversation(userId);
		// 打开即为已读
		conversation.resetUnreadMsgCount();
		// The adapter works on the list returned by getAllMessages, and each refresh redraws from
		// that list.
		adapter = new MessageListAdapter(conversation.getAllMessages());
		chat_list.setAdapter(adapter);
		// Registered after the adapter is created, since onReceive uses it.
		registerReceiver(msgReceiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(chat_input.getText().toString());
			}
		});
	}

	/** 对方发来的新消息：显示在列表里，并保持已读 */
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose from extra equals this chat's user are handled.
			if (userId.equals(intent.getStringExtra("from"))) {
				// Reset again because the message arrived while the chat is open.
				EMChatManager.getInstance().getConversation(userId).resetUnreadMsgCount();
				adapter.notifyDataSetChanged();
				// Scrolls to the newest row.
				chat_list.setSelection(adapter.getCount() - 1);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(msgReceiver);
	}

	private void sendText(String content) {
		// Null and empty text are ignored; text made only of spaces is still sent.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setBody(new TextMessageBody(content));
		message.setTo(userId);
		// The sender's own nickname and photo; the photo defaults to empty when none is stored.
		message.setAttribute("nickname", UIUtils.getNickname());
		message.setAttribute("userphoto", UIUtils.getSpf().getString("userphoto", ""));
		// The recipient's nickname and photo, as passed in the intent.
		message.setAttribute("tonickname", nickName);
		message.setAttribute("touserphoto", userphoto);
		EMChatManager.getInstance().sendMessage(message);
		// The input is cleared right after sendMessage returns.
		chat_input.setText("");
		adapter.notifyDataSetChanged();
		chat_list.setSelection(adapter.getCount() - 1);
	}

	/**
	 * One row layout serves both directions; only gravity and background differ.
	 */
	private class MessageListAdapter extends ArrayAdapter<EMMessage> {

		MessageListAdapter(List<EMMessage> messages) {
			super(ChatActivity.this, R.layout.item_chat_message, messages);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_chat_message, parent, false);
			}
			EMMessage message = getItem(position);
			// direct separates sent from received messages and picks the side and bubble.
			boolean send = message.direct == EMMessage.Direct.SEND;
			((LinearLayout) convertView).setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
			TextView text = (TextView) convertView.findViewById(R.id.chat_message_text);
			text.setBackgroundResource(send ? R.drawable.chat_send_bg : R.drawable.chat_receive_bg);
			// Assumes every message has a text body; SPANNABLE keeps the smiley spans.
			text.setText(SmileUtils.getSmiledText(ChatActivity.this, ((TextMessageBody) message.getBody()).getMessage()),
					TextView.BufferType.SPANNABLE);
			return convertView;
		}
	}
}
