// Stand-in for Easemob's EMChatManager (cloud chat service, not served): sign-in that accepts and, after EMChat.init, is kept in the app's preferences like the real auto-login; an in-process message store kept per signed-in user, which announces each message that arrives for the signed-in user with the SDK's new-message broadcast (with its sender, from), later on the main looper.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	/** owner user name -> (peer user name -> conversation) */
	private final Map<String, Hashtable<String, EMConversation>> store = new HashMap<String, Hashtable<String, EMConversation>>();
	private String currentUser;
	private SharedPreferences prefs;
	private Context context;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Signs the last signed-in user in again, as the real SDK's auto-login does. */
	void init(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("easemob", Context.MODE_PRIVATE);
		currentUser = prefs.getString("user", null);
	}

	public void login(String username, String password, EMCallBack callback) {
		currentUser = username;
		if (prefs != null) {
			prefs.edit().putString("user", username).commit();
		}
		callback.onSuccess();
	}

	public void logout() {
		currentUser = null;
		if (prefs != null) {
			prefs.edit().remove("user").commit();
		}
	}

	public boolean isLoggedIn() {
		return currentUser != null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + context.getPackageName();
	}

	private Hashtable<String, EMConversation> conversationsOf(String owner) {
		Hashtable<String, EMConversation> conversations = store.get(owner);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			store.put(owner, conversations);
		}
		return conversations;
	}

	private EMConversation conversationOf(String owner, String peer) {
		Hashtable<String, EMConversation> conversations = conversationsOf(owner);
		EMConversation conversation = conversations.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			conversations.put(peer, conversation);
		}
		return conversation;
	}

	/** The signed-in user's conversation with peer, made empty if there is none. */
	public EMConversation getConversation(String peer) {
		return conversationOf(currentUser, peer);
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversationsOf(currentUser);
	}

	public boolean deleteConversation(String peer) {
		return conversationsOf(currentUser).remove(peer) != null;
	}

	public void resetAllUnreadMsgCount() {
		for (EMConversation conversation : conversationsOf(currentUser).values()) {
			conversation.resetUnreadMsgCount();
		}
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversationsOf(currentUser).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Stores the message in the sender's conversation with its recipient and, unless the recipient
	 * has the sender on the black list, an unread copy in the recipient's conversation with the
	 * sender, announced if the recipient is signed in when it arrives. Status becomes SUCCESS, or
	 * FAIL when not signed in or blocked.
	 */
	public void sendMessage(EMMessage message) {
		String from = currentUser;
		if (from == null) {
			message.status = EMMessage.Status.FAIL;
			return;
		}
		conversationOf(from, message.getTo()).addMessage(message, false);
		if (EMContactManager.getInstance().isBlocked(message.getTo(), from)) {
			message.status = EMMessage.Status.FAIL;
			return;
		}
		message.status = EMMessage.Status.SUCCESS;
		final EMMessage received = message.copyForReceiver();
		conversationOf(message.getTo(), from).addMessage(received, true);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (received.getTo().equals(currentUser)) {
					context.sendBroadcast(new Intent(getNewMessageBroadcastAction()).putExtra("from", received.getFrom()));
				}
			}
		});
	}
}
