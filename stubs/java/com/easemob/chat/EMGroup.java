// Stand-in for Easemob's EMGroup (cloud chat service, not served): a chat group.
package com.easemob.chat;

public class EMGroup {
	private final String groupName;

	public EMGroup(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}
}
