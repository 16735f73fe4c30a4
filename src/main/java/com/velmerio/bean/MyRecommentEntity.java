/*
 * One recommend or fan entry, held as public text fields, with getters for some of them.
 */
package com.velmerio.bean;

/*
 * 推荐或粉丝条目
 */
public class MyRecommentEntity {
	public String username;
	public String ownerid;
	public String nickname;
	public String photo;
	public String gender;
	public String age;
	/**
	 * province and city have no getters; the location getters return provincename and cityname
	 * instead.
	 */
	public String province;
	public String city;
	public String provincename;
	public String cityname;
	public String relation_num;
	public String renum;
	/**
	 * status is text here, unlike the int status in OtherUserInfo.
	 */
	public String status;
	public String memo;

	public String getUsername() {
		return username;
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

	public String getProvincename() {
		return provincename;
	}

	public String getCityname() {
		return cityname;
	}

	public String getRelation_num() {
		return relation_num;
	}

	public String getStatus() {
		return status;
	}

	public String getMemo() {
		return memo;
	}
}
