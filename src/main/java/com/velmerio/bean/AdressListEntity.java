/*
 * Holds one address-list entry. The fields are public and also have setters; id and gender are
 * ints and the rest are strings.
 */
package com.velmerio.bean;

/*
 * 通讯录列表条目
 */
public class AdressListEntity {
	public int id;
	/**
	 * gender is an int here but a String in the other user beans.
	 */
	public int gender;
	public String mobile;
	public String photo;
	public String realname;
	public String username;

	public void setId(int id) {
		this.id = id;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
