/*
 * Name and mobile number of one contact, set through setters or the public fields.
 */
package com.velmerio.bean;

/*
 * 上传的通讯录联系人
 */
public class AdressEntity {
	public String name;
	public String mobile;

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
