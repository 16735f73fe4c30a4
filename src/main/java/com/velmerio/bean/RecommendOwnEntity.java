/*
 * A recommender shown with a find-list entry, set through setters.
 */
package com.velmerio.bean;

/*
 * 发现列表中推荐此人的人
 */
public class RecommendOwnEntity {
	/**
	 * ownerid is an int here, unlike the String ownerid in MyRecommentEntity.
	 */
	public int ownerid;
	public String nickname;
	public String photo;

	public void setOwnerid(int ownerid) {
		this.ownerid = ownerid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
