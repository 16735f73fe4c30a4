/*
 * Binds chat conversations to list rows and lets the user open a chat or delete a conversation
 * from the list. getView takes each row's title and avatar from attributes of the last message,
 * picking the recipient's or the sender's by who sent it. Tapping a row opens ChatActivity, and a
 * long press stores the conversation in selected until the action sheet calls back onClick(int).
 * The search filter and notifyDataSetChanged share copyConversationList and the notiyfyByFilter
 * flag: the flag tells notifyDataSetChanged not to overwrite the snapshot with a filtered result.
 */
package com.velmerio.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.easemob.util.EMLog;
import com.velmerio.R;
import com.velmerio.huanxin.ChatActivity;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.actionSheet.ActionSheet_User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the conversation list. copyConversationList is a snapshot of every conversation that
 * the filter matches against and that an empty filter restores.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> implements ActionSheet_User.OnActionSheetSelected,DialogInterface.OnCancelListener{

	private static final String TAG = "ChatAllHistoryAdapter";
	private LayoutInflater inflater;
	private List<EMConversation> conversationList;
	private List<EMConversation> copyConversationList;
	/**
	 * Set by publishResults just before it calls notifyDataSetChanged, and cleared by that call,
	 * so only the refresh the filter itself causes skips re-taking the snapshot.
	 */
	private boolean notiyfyByFilter;
	public Context context;
	/**
	 * Conversation last long-pressed. It is read when the action sheet reports a button.
	 */
	private EMConversation selected;

	public ChatAllHistoryAdapter(Context context, int textViewResourceId,
			List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// The same list is handed to the superclass, so the filter's clear and addAll on it change
		// what the adapter shows.
		conversationList = objects;
		// A separate copy, so that clearing conversationList during filtering leaves the full set
		// intact.
		copyConversationList = new ArrayList<EMConversation>();
		copyConversationList.addAll(objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_showphoto, parent,
					false);
		}

		// A holder is built once for each inflated view and kept in its tag, so later binds skip
		// the view lookups.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.message_item_name = (TextView) convertView
					.findViewById(R.id.item_her_allrecommend_my_man);
			holder.unread_msg_number = (TextView) convertView
					.findViewById(R.id.item_recommend_image);
			holder.message_item_content = (TextView) convertView
					.findViewById(R.id.item_her_allrecommend_my_age);
			holder.message_item_time = (TextView) convertView
					.findViewById(R.id.item_her_allrecommend_my_woman);
			holder.message_item_image = (ImageView) convertView
					.findViewById(R.id.item_her_allrecommend_my_item);
			holder.message_item_status = (ImageView) convertView
					.findViewById(R.id.item_her_allrecommend_my_status);
			holder.item = (RelativeLayout) convertView.findViewById(R.id.mime);
			convertView.setTag(holder);
		}

		// 获取与此用户/群组的会话
		conversation = getItem(position);
		// 获取用户username或者群组groupid
		conversation.getUserName();
		// A conversation with no messages has no message attributes, so its user name is the
		// title.
		if (conversation.getMsgCount() == 0) {
			holder.message_item_name.setText(conversation.getUserName());
		} else if (conversation.getLastMessage().getFrom().equals(UIUtils.getUsername())) {
			// The current user sent the last message, so the peer's name and photo are in the "to"
			// attributes. If an attribute read throws, the trace is printed and the name and photo
			// are not set on this pass.
			try {
				holder.message_item_name.setText(conversation.getLastMessage().getStringAttribute("tonickname"));
				ImageLoader.getInstance().displayImage(conversation.getLastMessage().getStringAttribute("touserphoto"), holder.message_item_image,BaseTools.getHeardOptions());
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		
		} else {
			try {
				// The peer sent the last message, so its own nickname and photo attributes
				// describe the peer.
				holder.message_item_name.setText(conversation.getLastMessage().getStringAttribute("nickname"));
				ImageLoader.getInstance().displayImage(conversation.getLastMessage().getStringAttribute("userphoto"), holder.message_item_image,BaseTools.getHeardOptions());
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}

		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息数量
			holder.unread_msg_number.setText(String.valueOf(conversation
					.getUnreadMsgCount()));
			holder.unread_msg_number.setVisibility(View.VISIBLE);
		} else {
			// Hidden rather than left alone, so a recycled row does not keep another
			// conversation's count.
			holder.unread_msg_number.setVisibility(View.GONE);
		}

		if (conversation.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();
			// The digest goes through SmileUtils and is set as SPANNABLE, so emoticon spans in a
			// text message show as images.
			holder.message_item_content.setText(SmileUtils.getSmiledText(
					getContext(), getMessageDigest(lastMessage, (this
							.getContext()))), TextView.BufferType.SPANNABLE);

			// Message time is in milliseconds, which is what Date takes.
			holder.message_item_time.setText(DateUtils
					.getTimestampString(new Date(lastMessage.getMsgTime())));
			// 发送失败时显示状态图标
			if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
				holder.message_item_status.setVisibility(View.VISIBLE);
			} else {
				holder.message_item_status.setVisibility(View.GONE);
			}
		}
		// The click reads the row's conversation from the shown list, through getItem().
		holder.item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The chat screen opens only while the chat client reports a login; otherwise a
				// failure message is shown.
				if (EMChat.getInstance().isLoggedIn()) {
					Intent intent = new Intent(context, ChatActivity.class);
					EMConversation item = getItem(position);
					// The peer id goes in "userId": the conversation name when there are no
					// messages, the recipient when the user sent the last message, and the sender
					// otherwise. Nickname and photo are added only when there is a last message.
					if (item.getMsgCount() == 0) {
						intent.putExtra("userId", item.getUserName());// 聊天人的环信ID
					} else if (item.getLastMessage()
							.getFrom().equals(UIUtils.getUsername())) {
						intent.putExtra("userId", item.getLastMessage().getTo());// 聊天人的环信ID
						try {
							intent.putExtra("nickName", item
									.getLastMessage()
									.getStringAttribute("tonickname"));// 对方的昵称
							
							intent.putExtra("userphoto", item.getLastMessage().getStringAttribute("touserphoto"));//头像
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					} else {
						intent.putExtra("userId", item
								.getLastMessage().getFrom());// 聊天人的环信ID
						try {
							intent.putExtra("nickName", item
									.getLastMessage()
									.getStringAttribute("nickname"));
							intent.putExtra("userphoto", item.getLastMessage().getStringAttribute("userphoto"));//头像
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
					
					context.startActivity(intent);

				} else {
					UIUtils.MakeText("连接服务器失败");
				}
			}
		});
		holder.item.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The conversation is kept in a field because the action sheet reports its choice
				// later, through onClick(int).
				selected=getItem(position);
				ActionSheet_User.showSheet(context, ChatAllHistoryAdapter.this, ChatAllHistoryAdapter.this);
				ActionSheet_User.setTitle();
				// Returning true consumes the long press, so the normal click does not fire as
				// well.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	public String getMessageDigest(EMMessage message, Context context) {
		// A switch case that sets no digest would return this empty string.
		String digest = "";
		switch (message.getType()) {
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			// For example, an image whose file name is "a.jpg" gives "[图片]a.jpg".
			digest = "[图片]" + imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = "[语音]";
			break;
		case TXT: // 文本消息
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			// A text message shows its full body; any length limit is left to the view.
			digest = txtBody.getMessage();

			break;
		default:
			EMLog.e(TAG, "unknow type");
			// Any type other than image, voice or text is logged and gives an empty digest.
			return "";
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		// Resolves a string resource through the given context's resources.
		return context.getResources().getString(resId);

	}

	/**
	 * Holds a row's views so each is looked up once per inflated view.
	 */
	private static class ViewHolder {
		/** 和谁聊天 */
		TextView message_item_name;
		/** 消息未读数 */
		TextView unread_msg_number;
		/** 最后一条消息的内容 */
		TextView message_item_content;
		/** 最后一条消息的时间 */
		TextView message_item_time;
		/** 用户头像 */
		ImageView message_item_image;
		/** 最后一条消息的发送状态 */
		ImageView message_item_status;
		RelativeLayout item;
	}

	@Override
	public Filter getFilter() {
		// Built once and bound to the snapshot, so every prefix is matched against all conversations.
		if (conversationFilter == null) {
			// Only the list reference is stored. notifyDataSetChanged refills copyConversationList
			// in place, so this filter always sees the latest snapshot.
			conversationFilter = new ConversationFilter(copyConversationList);
		}
		return conversationFilter;
	}

	private ConversationFilter conversationFilter;
	EMConversation conversation;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// An outside refresh copies the current list into the snapshot in place. A refresh caused
		// by the filter is skipped, since the list then holds only the matches.
		if (!notiyfyByFilter) {
			copyConversationList.clear();
			copyConversationList.addAll(conversationList);
		}
		// Reset on every call, so a flag left by the filter affects only one refresh.
		notiyfyByFilter = false;
	}

	private class ConversationFilter extends Filter {
		List<EMConversation> mOriginalValues = null;

		public ConversationFilter(List<EMConversation> mList) {
			mOriginalValues = mList;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// Fallback so a null list filters to nothing instead of throwing.
			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<EMConversation>();
			}
			if (prefix == null || prefix.length() == 0) {
				// An empty or null prefix restores the whole snapshot.
				results.values = copyConversationList;
				results.count = copyConversationList.size();
			} else {
				String prefixString = prefix.toString();
				// mOriginalValues is the snapshot, so a prefix is matched against every conversation,
				// not only those the previous filter left shown.
				final int count = mOriginalValues.size();
				final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();

				for (int i = 0; i < count; i++) {
					final EMConversation value = mOriginalValues.get(i);
					String username = value.getUserName();
				
					
					// First match against the whole ,non-splitted value
					
					EMGroup group = EMGroupManager.getInstance().getGroup(username);
					if(group != null)
						username = group.getGroupName();
					
					// The match is case-sensitive. For the name "Anna Lee" and prefix "Le", the
					// whole name fails, the split gives "Anna" and "Lee", and "Lee" matches, so
					// the conversation is kept.
					if (username.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						final String[] words = username.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								// Stop after the first matching word so a conversation is added
								// only once.
								break;
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			conversationList.clear();
			conversationList.addAll((List<EMConversation>) results.values);
			// Matches set the flag before notifyDataSetChanged, so the snapshot is not replaced by
			// the filtered list. With no matches the list is invalidated instead, and the snapshot
			// stays as it was.
			if (results.count > 0) {
				notiyfyByFilter = true;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	@Override
	public void onClick(int whichButton) {
		// Only button 2 of the sheet acts. It deletes the conversation with the peer, who is the
		// recipient if the user sent the last message, else the sender (with no messages, the
		// conversation's own user name).
		if(whichButton ==2){
			if (selected.getMsgCount() == 0) {
				EMChatManager.getInstance().deleteConversation(selected.getUserName());
				remove(selected);
				notifyDataSetChanged();
			} else if (selected.getLastMessage()
					.getFrom().equals(UIUtils.getUsername())) {
				EMChatManager.getInstance().deleteConversation(
						selected.getLastMessage()
						.getTo());
				// The long-pressed conversation itself is removed, not an index, so a refresh or
				// filter while the sheet is open does not shift it.
				remove(selected);
				notifyDataSetChanged();
			}else{
				EMChatManager.getInstance().deleteConversation(
						selected.getLastMessage()
						.getFrom());
				remove(selected);
				notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
}
