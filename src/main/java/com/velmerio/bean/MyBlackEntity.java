/*
 * One blacklist entry with two user names, username and targetusername, plus a nickname and photo.
 */
package com.velmerio.bean;

/*
 * 黑名单条目
 */
public class MyBlackEntity {
	public String id;
	public String username;
	public String targetusername;
	public String nickname;
	public String photo;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getTargetusername() {
		return targetusername;
	}
}
