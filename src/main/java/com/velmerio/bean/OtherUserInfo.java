/*
 * Another user's profile held as public fields, with a nested Vcard for extra text fields; only
 * some fields have getters.
 */
package com.velmerio.bean;

/*
 * 他人资料
 */
public class OtherUserInfo {
	public String username;
	public String nickname;
	public String realname;
	public String photo;
	public String gender;
	public String age;
	public String constellation;
	public String height;
	public String single_state;
	/**
	 * Both province/city and provincename/cityname are kept; getProvince and getCity return the
	 * first pair.
	 */
	public String province;
	public String city;
	public String provincename;
	public String cityname;
	public String distance;
	public String lastlogin;
	public String relation;
	public String phonename;
	public String relation_num;
	public String number;
	public String CommonFriend;
	public String resourcename;
	/**
	 * status is an int and defaults to 0 when not set.
	 */
	public int status;
	public Vcard vcard;

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public String getGender() {
		return gender;
	}

	public String getHeight() {
		return height;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getRelation() {
		return relation;
	}

	public String getPhonename() {
		return phonename;
	}

	public String getResourcename() {
		return resourcename;
	}

	public Vcard getVcard() {
		return vcard;
	}

	/**
	 * Same fields as MyInfoEntity.Vcard but a different type, so values cannot be assigned between
	 * the two.
	 */
	public static class Vcard {
		public String signature;
		public String htprovincename;
		public String htcityname;
		public String school;
		public String company;
		public String job;
	}
}
