// Stand-in for Easemob's EMGroupManager (cloud chat service, not served): the app makes no groups, so none is found.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public EMGroup getGroup(String groupId) {
		return null;
	}
}
