/*
 * A recommendation-request message. msgid and msgtype have setters but no getters, while the other
 * four fields have both.
 */
package com.velmerio.bean;

/*
 * 推荐请求消息
 */
public class RecommRequestEntity {
	/**
	 * Read msgid and msgtype through the public fields.
	 */
	public String msgid;
	public String msgtype;
	public String username;
	public String title;
	public String content;
	public String photo;

	public String getUsername() {
		return username;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPhoto() {
		return photo;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
