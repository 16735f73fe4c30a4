/*
 * Plain holder for one comment. It is read mostly through public fields; three fields have
 * getters.
 */
package com.velmerio.bean;

/*
 * 动态详情的一条评论
 */
public class ActiveDetailEntity {
	public String id;
	public String username;
	public String nickname;
	public String photo;
	public String description;
	public String parentid;
	/**
	 * Creation time text, displayed as is.
	 */
	public String create;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}
}
