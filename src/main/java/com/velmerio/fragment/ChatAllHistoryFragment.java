/*
 * Shows the recent chat conversations as a list, with the conversation exchanged with "kefu1"
 * pulled out and shown in a separate header row above it. loadConversationsWithRecentChat reads
 * every conversation from the chat manager, drops empty ones, sorts the rest newest first and
 * stores the "kefu1" one in a field. refresh reloads the list and redraws the header from that
 * field. Setup runs in onActivityCreated and is skipped when the saved state carries the conflict
 * flag. refresh runs when the fragment is shown again or resumes, and after the action sheet
 * opened by the title button resets the unread counts.
 */
package com.velmerio.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.adapter.ChatAllHistoryAdapter;
import com.velmerio.huanxin.ChatActivity;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.ScrollListView;
import com.velmerio.view.actionSheet.ActionSheet_Chat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class ChatAllHistoryFragment extends Fragment implements ActionSheet_Chat.OnActionSheet_ChatSelected,DialogInterface.OnCancelListener { 
	private InputMethodManager inputMethodManager;
	private ScrollListView listView;
	private ChatAllHistoryAdapter adapter;
	/**
	 * Owned by this fragment and shared with the adapter; refresh clears and refills it in place,
	 * so the adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	/**
	 * Mirrors the last value passed to onHiddenChanged; onResume refreshes only while it is false.
	 */
	private boolean hidden;
	private TextView btn_title_right;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.item_photo2, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A saved state carrying the conflict flag written in onSaveInstanceState stops setup
		// here, leaving the list, adapter and header unset.
		if (savedInstanceState != null&& savedInstanceState.getBoolean("isConflict", false))
			return;
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Loading runs before addHeard so the "kefu1" conversation field is already set when the
		// header is filled.
		conversationList.addAll(loadConversationsWithRecentChat());
		btn_title_right=(TextView)getView().findViewById(R.id.btn_title_right);
		listView = (ScrollListView) getView().findViewById(R.id.item_friendoffriend_city);
		// The adapter must exist before addHeard, because the header text is built through the
		// adapter's getMessageDigest.
		adapter = new ChatAllHistoryAdapter(getActivity(), 1,conversationList);
		// The header is added before setAdapter, the order older ListView versions require for
		// header views.
		listView.addHeaderView(addHeard());
		listView.setAdapter(adapter);
		
		registerForContextMenu(listView);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				hideSoftKeyboard();
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// handles clicks.
				return false;
			}
		});
		btn_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This fragment serves as both the selection listener and the cancel listener of
				// the sheet.
				ActionSheet_Chat.showSheet(getActivity(), ChatAllHistoryFragment.this, ChatAllHistoryFragment.this);
				ActionSheet_Chat.setViewClean();
			}
		});
	} 
	/**
	 * Hides the keyboard only when the window's soft input mode is not already the hidden state
	 * and some view holds focus, since the window token comes from that focused view.
	 */
	void hideSoftKeyboard() {
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	private ImageView message_item_statuss;
	private TextView heardmessage_item_time;
	private TextView heardmessage_item_content;
	private TextView unread_msg_numbers;
	private ImageView heardmessage_item_image;
	private TextView heardmessage_item_name;
	private View heardView;
	/**
	 * Set by loadConversationsWithRecentChat; when no conversation matches "kefu1", it keeps the
	 * value from an earlier load.
	 */
	private EMConversation kefu1EMConversation;
	/**
	 * Inflates the header row and binds its views; the header is filled only when a "kefu1"
	 * conversation was found, otherwise it keeps the layout's defaults.
	 */
	private View addHeard(){
		heardView=LayoutInflater.from(getActivity()).inflate(R.layout.item_togetherfriend, null);
		message_item_statuss=(ImageView)heardView.findViewById(R.id.item_recommenttome_world);
        heardmessage_item_time=(TextView)heardView.findViewById(R.id.sex);
        heardmessage_item_content=(TextView)heardView.findViewById(R.id.item_her_recommend_adress_linear);
        unread_msg_numbers=(TextView)heardView.findViewById(R.id.item_her_allrecommend_my_city);
        if(kefu1EMConversation!=null){
        	heardmessage_item_content.setText(SmileUtils.getSmiledText(getActivity(),adapter.getMessageDigest(kefu1EMConversation.getLastMessage(),getActivity())));
        	 // The unread badge shows the count only when it is above zero, so 2 unread messages
        	 // show "2"; at zero the badge is hidden.
        	 if (kefu1EMConversation.getUnreadMsgCount() > 0) {
        		 unread_msg_numbers.setText(String.valueOf(kefu1EMConversation.getUnreadMsgCount()));
        		 unread_msg_numbers.setVisibility(View.VISIBLE);
             } else {
            	 unread_msg_numbers.setVisibility(View.GONE);
             }
             heardmessage_item_time.setText(DateUtils.getTimestampString(new Date(kefu1EMConversation.getLastMessage().getMsgTime())));
             // The status icon marks a last message that this side sent and that failed; any other
             // direction or status hides it.
             if (kefu1EMConversation.getLastMessage().direct ==EMMessage.Direct.SEND && kefu1EMConversation.getLastMessage().status == EMMessage.Status.FAIL) {
            	 message_item_statuss.setVisibility(View.VISIBLE);
             } else {
            	 message_item_statuss.setVisibility(View.GONE);
             }
        }
       heardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
				// The chat screen opens with the fixed "kefu1" id and nickname only while the chat
				// client is logged in; otherwise a short message is shown instead.
				if(EMChat.getInstance().isLoggedIn()){
					intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("userId","kefu1");
					intent.putExtra("nickName", "恋爱红娘");
					getActivity().startActivity(intent);
				}else{
					UIUtils.MakeText("连接服务器失败");
				}
			}
		});
		return heardView;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
	
	/**
	 * 刷新界面
	 */
	public void refresh() {
		// Clearing and refilling the same list object keeps the adapter's reference to it valid.
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		  // adapter is still null when setup was skipped because of a conflict.
		  if(adapter!=null){
			  adapter.notifyDataSetChanged();
		  }
		  // Repeats the header binding from addHeard so the header follows new messages and unread
		  // counts.
		  if(kefu1EMConversation!=null){
	        	heardmessage_item_content.setText(SmileUtils.getSmiledText(getActivity(),adapter.getMessageDigest(kefu1EMConversation.getLastMessage(),getActivity())));
	        	 if (kefu1EMConversation.getUnreadMsgCount() > 0) {
	        		 unread_msg_numbers.setText(String.valueOf(kefu1EMConversation.getUnreadMsgCount()));
	        		 unread_msg_numbers.setVisibility(View.VISIBLE);
	             } else {
	            	 unread_msg_numbers.setVisibility(View.GONE);
	             }
	             heardmessage_item_time.setText(DateUtils.getTimestampString(new Date(kefu1EMConversation.getLastMessage().getMsgTime())));
	             if (kefu1EMConversation.getLastMessage().direct ==EMMessage.Direct.SEND && kefu1EMConversation.getLastMessage().status == EMMessage.Status.FAIL) {
	            	 message_item_statuss.setVisibility(View.VISIBLE);
	             } else {
	            	 message_item_statuss.setVisibility(View.GONE);
	             }
	        }
	}
	
	/**
	 * 获取会话列表，"kefu1"的会话单独取出
	 * 
	 * @return 按最后消息时间排序的会话
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation，并记下每个会话最后一条消息的时间用于排序
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// The loop holds the table's lock, so Hashtable operations from other threads wait until
		// the non-empty conversations have been collected.
		synchronized (conversations) {
			for (EMConversation conversation: conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// A failure while sorting is only printed, and the conversations are returned in whatever
		// order the list then holds.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		// Only the first conversation whose last message was from or to "kefu1" is removed and
		// kept in the field; break stops the loop right after the removal, so the shifted indices
		// are never read.
		for(int i=0;i<list.size();i++){
			if(list.get(i).getLastMessage().getFrom().equals("kefu1")||list.get(i).getLastMessage().getTo().equals("kefu1")){
				kefu1EMConversation=list.get(i);
				list.remove(i);
				break;
			}
		}
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		// Orders newest first. For times 100 and 200, compare returns 1 when the second time is
		// later, so 200 sorts before 100; equal times compare as 0 through equals on the boxed
		// values.
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
				if (con1.first.equals(con2.first)) {
					return 0;
				} else if (con2.first > con1.first) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Showing the fragment again reloads the list; hiding it does not.
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requires the host to be MainsActivity; there is no refresh while that activity reports a
		// conflict.
		if (!hidden&&!((MainsActivity) getActivity()).isConflict) {
			refresh();
		}
		 MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The conflict flag takes precedence; the account-removed flag is written only when there
		// is no conflict.
		if (((MainsActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainsActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}
	/**
	 * Called by the action sheet that the title button opens.
	 */
	@Override
	public void onAdressClick(int whichButton) {
		// Button 1 clears the unread counts of all conversations, then redraws the rows and the
		// header.
		if (whichButton == 1) {
			EMChatManager.getInstance().resetAllUnreadMsgCount();
			refresh();
		}
	}
	 
	@Override
	public void onPause() {
		 super.onPause();
		 // Ends the analytics page that onResume started under the same page name.
		 MobclickAgent.onPageEnd( "MainScreen" );
	}
	
	
}
