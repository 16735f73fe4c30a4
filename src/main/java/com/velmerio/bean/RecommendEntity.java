/*
 * Holds one user's name fields, photo, an int sex code, and city and province names, all public
 * and with plain accessors. The four-argument constructor fills username, usernume, userphoto and
 * sex, leaving cityname and provincename null until they are set.
 */
package com.velmerio.bean;

import java.io.Serializable;

public class RecommendEntity implements Serializable {
	/**
	 * Because the ID is fixed, serialized instances stay readable after compatible changes such as
	 * adding a field, since Java does not derive it from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	public String username;
	public String usernume;
	public String userphoto;
	public int sex;
	public String cityname;
	public String provincename;
	
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public String getProvincename() {
		return provincename;
	}
	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
public String getUsernume() {
		return usernume;
	}
	public void setUsernume(String usernume) {
		this.usernume = usernume;
	}
	public String getUserphoto() {
		return userphoto;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public RecommendEntity(String username,String usernume, String userphoto,int sex) {
		this.username = username;
		this.usernume=usernume;
		this.userphoto=userphoto;
		this.sex = sex;

	}
	public RecommendEntity(){}
}
