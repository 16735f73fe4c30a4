/*
 * One followed user. It has eight public string fields, each with a getter and none with a setter,
 * so values arrive by direct field writes.
 */
package com.velmerio.bean;

/*
 * 我的关注
 */
public class MyFollowEntity {
	public String username;
	public String realname;
	public String photo;
	/**
	 * age is text, so parse it before doing arithmetic.
	 */
	public String age;
	public String gender;
	public String city;
	public String province;
	public String renum;

	public String getUsername() {
		return username;
	}

	public String getRealname() {
		return realname;
	}

	public String getPhoto() {
		return photo;
	}

	public String getAge() {
		return age;
	}

	public String getGender() {
		return gender;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getRenum() {
		return renum;
	}
}
