/*
 * One person in the find list, held as plain data. Every field is public and has a setter, and
 * about two thirds also have getters.
 */
package com.velmerio.bean;

import java.util.List;

/*
 * 发现列表中的一个人
 */
public class FindEntity {
	/**
	 * id is the only numeric field; ages, heights, counts and distances are kept as text.
	 */
	public int id;
	public String username;
	public String nickname;
	public String photo;
	public String gender;
	public String age;
	/**
	 * birthday, height, lastlogin and logintime have no getters and are read through the public
	 * fields.
	 */
	public String birthday;
	public String height;
	public String single_state;
	/**
	 * distance is text, so callers must parse it before comparing or sorting.
	 */
	public String distance;
	public String lastlogin;
	public String logintime;
	public String provincename;
	public String cityname;
	public String number;
	public String relation;
	public String relation_num;
	/**
	 * The people who recommended this person. The field is null until set.
	 */
	public List<RecommendOwnEntity> recommend;

	public String getAge() {
		return age;
	}

	public String getCityname() {
		return cityname;
	}

	public String getDistance() {
		return distance;
	}

	public String getGender() {
		return gender;
	}

	public String getNickname() {
		return nickname;
	}

	public String getNumber() {
		return number;
	}

	public String getPhoto() {
		return photo;
	}

	public String getProvincename() {
		return provincename;
	}

	public String getRelation() {
		return relation;
	}

	public String getRelation_num() {
		return relation_num;
	}

	public String getSingle_state() {
		return single_state;
	}

	public String getUsername() {
		return username;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setSingle_state(String single_state) {
		this.single_state = single_state;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setLastlogin(String lastlogin) {
		this.lastlogin = lastlogin;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setRelation_num(String relation_num) {
		this.relation_num = relation_num;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show here.
	 */
	public void setRecommend(List<RecommendOwnEntity> recommend) {
		this.recommend = recommend;
	}
}
