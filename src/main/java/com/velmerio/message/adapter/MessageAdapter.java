/*
 * Lists chat conversations, one row each, showing the partner's nickname and avatar, an unread
 * badge, a preview of the last message with its time, and a marker when a message this device sent
 * failed. Name, photo and partner id come from attributes of the last message, using the "to" keys
 * when the current user sent it. A conversation with no messages falls back to its user name. A
 * click opens the chat screen with those values. A long click stores the row's conversation in the
 * shared conversation field and shows an action sheet, whose button callback then deletes that
 * conversation.
 */
package com.velmerio.message.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.velmerio.R;
import com.velmerio.huanxin.ChatActivity;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.actionSheet.ActionSheet_User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * 普通信息
 */
public class MessageAdapter extends BaseAdapter implements
		ActionSheet_User.OnActionSheetSelected, DialogInterface.OnCancelListener {
	private Context context;
	/**
	 * Kept by reference as passed, so the removals in onClick change the caller's list as well.
	 */
	private List<EMConversation> list;

	public MessageAdapter(Context context, List<EMConversation> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int postion) {
		// Row ids are just positions, so they shift when a conversation is removed.
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every bind overwrites the shared conversation field, so after scrolling it points at the
		// last bound row; the listeners below reset it from their own captured copy.
		conversation = (EMConversation) getItem(position);
		// 当前行对应的会话，供点击和长按使用
		final EMConversation itemConversation = conversation;
		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			holder.unread_msg_number.setText(String.valueOf(conversation
					.getUnreadMsgCount()));
			holder.unread_msg_number.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space in the row layout.
			holder.unread_msg_number.setVisibility(View.INVISIBLE);
		}

		if (conversation.getMsgCount() == 0) {
			// 没有消息的会话：没有可读取名字和头像的最后一条消息
		} else if (conversation.getLastMessage().getFrom()
				.equals(UIUtils.getUsername())) {
			// 我发出的
			try {
				// When the current user sent the last message the partner is its recipient, so the
				// "to"-prefixed attributes describe them.
				holder.message_item_name.setText(conversation.getLastMessage()
						.getStringAttribute("tonickname"));
				ImageLoader.getInstance().displayImage(
						conversation.getLastMessage().getStringAttribute(
								"touserphoto"),
						holder.message_item_image, BaseTools.getHeardOptions());
			} catch (EaseMobException e) {
				// A failed attribute read is only logged, and binding goes on with the remaining
				// views.
				e.printStackTrace();
			}
		} else {
			try {
				// The last message came from the partner, so its own nickname and userphoto
				// attributes describe them.
				holder.message_item_name.setText(conversation.getLastMessage()
						.getStringAttribute("nickname"));
				ImageLoader.getInstance().displayImage(
						conversation.getLastMessage().getStringAttribute(
								"userphoto"),
						holder.message_item_image, BaseTools.getHeardOptions());
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		// Preview, time and failure marker are set only when a last message exists.
		if (conversation.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();
			// The SPANNABLE buffer type keeps the spans that the smiley conversion adds to the
			// preview text.
			holder.message_item_content.setText(SmileUtils.getSmiledText(
					context, (getMessageDigest(lastMessage, (context)))),
					TextView.BufferType.SPANNABLE);

			holder.message_item_time.setText(DateUtils
					.getTimestampString(new Date(lastMessage.getMsgTime())));
			// Only a message this device sent with status FAIL shows the icon; received messages
			// never do.
			if (lastMessage.direct == EMMessage.Direct.SEND
					&& lastMessage.status == EMMessage.Status.FAIL) {
				holder.message_item_status.setVisibility(View.VISIBLE);
			} else {
				holder.message_item_status.setVisibility(View.GONE);
			}
		}
		holder.item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restores this row's conversation, since binding other rows may have overwritten
				// the shared field.
				conversation = itemConversation;
				Intent intent = new Intent(context, ChatActivity.class);
				// An empty conversation has only its user name to identify the partner, so no
				// nickname or photo extras are added.
				if (conversation.getMsgCount() == 0) {
					intent.putExtra("userId", conversation.getUserName());
				} else if (conversation.getLastMessage().getFrom()
						.equals(UIUtils.getUsername())) {
					// 我发出的
					intent.putExtra("userId",
							conversation.getLastMessage().getTo());
					// The partner id here is the recipient; if the nickname lookup throws, the
					// photo extra is skipped but the chat still opens with userId.
					try {
						intent.putExtra(
								"nickName",
								conversation.getLastMessage()
										.getStringAttribute("tonickname"));
						intent.putExtra(
								"userphoto",
								conversation.getLastMessage()
										.getStringAttribute("touserphoto"));
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				} else {
					// The partner id is the sender of the last message.
					intent.putExtra("userId",
							conversation.getLastMessage().getFrom());
					try {
						intent.putExtra(
								"nickName",
								conversation.getLastMessage()
										.getStringAttribute("nickname"));
						intent.putExtra(
								"userphoto",
								conversation.getLastMessage()
										.getStringAttribute("userphoto"));
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
				context.startActivity(intent);
			}
		});
		holder.item.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The action sheet's callback reads the shared field, so it must hold this row's
				// conversation before the sheet is shown.
				conversation = itemConversation;
				ActionSheet_User.showSheet(context, MessageAdapter.this,
						MessageAdapter.this);
				ActionSheet_User.setTitle();
				// Returning true consumes the long press so that no click follows it.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		// Text messages yield their body; images, voice messages and voice calls yield bracketed
		// labels.
		switch (message.getType()) {
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = "[图片]";
			break;
		case VOICE:// 语音消息
			digest = "[语音]";
			break;
		case TXT: // 文本消息
			// A text message flagged with is_voice_call (default false) shows a call label instead
			// of its body.
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = "[语音通话]";
			}
			break;
		// Any other type yields an empty preview.
		default:
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}

	/**
	 * Holds one row's child views, looked up once in the constructor.
	 */
	class ViewHolder {
		private TextView message_item_name;
		private TextView unread_msg_number;
		private TextView message_item_content;
		private TextView message_item_time;
		private ImageView message_item_image;
		private ImageView message_item_status;
		private RelativeLayout item;

		public ViewHolder(View view) {
			message_item_name = (TextView) view
					.findViewById(R.id.message_item_name);
			unread_msg_number = (TextView) view
					.findViewById(R.id.unread_msg_number);
			message_item_content = (TextView) view
					.findViewById(R.id.message_item_content);
			message_item_time = (TextView) view
					.findViewById(R.id.message_item_time);
			message_item_image = (ImageView) view
					.findViewById(R.id.message_item_image);
			message_item_status = (ImageView) view
					.findViewById(R.id.message_item_status);
			item = (RelativeLayout) view.findViewById(R.id.item);
		}
	}

	/**
	 * Conversation that the action sheet acts on; written by each bind and by each row's click and
	 * long-click listeners.
	 */
	EMConversation conversation;

	/**
	 * Cancelling changes nothing; the field keeps its value until the next bind or press.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int whichButton) {
		// Only button 2 acts; any other choice is ignored.
		if (whichButton == 2) {
			// The id to delete is chosen like the chat partner in the click handler: the user name
			// when empty, else the last message's recipient or sender. The entry is then removed
			// from the list and the rows are refreshed.
			if (conversation.getMsgCount() == 0) {
				EMChatManager.getInstance().deleteConversation(
						conversation.getUserName());
				this.list.remove(conversation);
				this.notifyDataSetChanged();
			} else if (conversation.getLastMessage().getFrom()
					.equals(UIUtils.getUsername())) {
				// 我发出的
				EMChatManager.getInstance().deleteConversation(
						conversation.getLastMessage().getTo());
				this.list.remove(conversation);
				this.notifyDataSetChanged();
			} else {
				EMChatManager.getInstance().deleteConversation(
						conversation.getLastMessage().getFrom());
				this.list.remove(conversation);
				this.notifyDataSetChanged();
			}
		}
	}
}
