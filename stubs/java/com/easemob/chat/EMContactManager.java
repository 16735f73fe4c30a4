// Stand-in for Easemob's EMContactManager (cloud chat service, not served): each signed-in user's black list, in process.
package com.easemob.chat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	/** owner user name -> user names whose messages the owner does not receive */
	private final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();

	public static EMContactManager getInstance() {
		return instance;
	}

	private Set<String> blackListOf(String owner) {
		Set<String> blackList = blackLists.get(owner);
		if (blackList == null) {
			blackList = new HashSet<String>();
			blackLists.put(owner, blackList);
		}
		return blackList;
	}

	/** both is accepted as the callers pass it; the list only stops messages to its owner. */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		blackListOf(EMChatManager.getInstance().getCurrentUser()).add(username);
	}

	public void deleteUserFromBlackList(String username) throws EaseMobException {
		blackListOf(EMChatManager.getInstance().getCurrentUser()).remove(username);
	}

	boolean isBlocked(String owner, String username) {
		Set<String> blackList = blackLists.get(owner);
		return blackList != null && blackList.contains(username);
	}
}
