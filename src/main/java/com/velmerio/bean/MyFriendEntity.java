/*
 * One friend or friend-of-friend entry. Every field is public and has a getter but no setter, so
 * values arrive by direct field writes.
 */
package com.velmerio.bean;

/*
 * 我的好友、好友的好友
 */
public class MyFriendEntity {
	public String username;
	public String nickname;
	public String realname;
	public String photo;
	public String gender;
	public String age;
	public String province;
	public String city;
	public String single_state;
	public String relation_num;
	/**
	 * friend is a String while content is an int; both getters return the values as stored.
	 */
	public String friend;
	/**
	 * Defaults to 0 when never set.
	 */
	public int content;

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRealname() {
		return realname;
	}

	public String getPhoto() {
		return photo;
	}

	public String getGender() {
		return gender;
	}

	public String getAge() {
		return age;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getSingle_state() {
		return single_state;
	}

	public String getRelation_num() {
		return relation_num;
	}

	public String getFriend() {
		return friend;
	}

	public int getContent() {
		return content;
	}
}
