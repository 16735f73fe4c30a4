/*
 * The current user's profile: identity, location, counters and a nested Vcard of further text
 * fields. Getters cover only some of the fields; the rest are read directly.
 */
package com.velmerio.bean;

/*
 * 我的资料
 */
public class MyInfoEntity {
	public String nickname;
	public String realname;
	public String photo;
	public String gender;
	public String age;
	public String birthday;
	public String constellation;
	public String height;
	public String single_state;
	public String provincename;
	public String cityname;
	public String phonename;
	public String number;
	public String relation_num;
	/**
	 * The four counters are strings, so callers convert them before doing arithmetic.
	 */
	public String visit_num;
	public String focus_num;
	public String fans_num;
	public String black_num;
	/**
	 * Null until set. This Vcard is a separate type from OtherUserInfo.Vcard, even though the
	 * fields match.
	 */
	public Vcard vcard;

	public String getNickname() {
		return nickname;
	}

	public String getAge() {
		return age;
	}

	public String getHeight() {
		return height;
	}

	public String getPhonename() {
		return phonename;
	}

	public String getNumber() {
		return number;
	}

	public String getRelation_num() {
		return relation_num;
	}

	public String getVisit_num() {
		return visit_num;
	}

	public String getFocus_num() {
		return focus_num;
	}

	public String getFans_num() {
		return fans_num;
	}

	public String getBlack_num() {
		return black_num;
	}

	/**
	 * A static nested holder, so it can be created without a MyInfoEntity.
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
