/*
 * One visitor entry: public string fields only, with no getters or setters.
 */
package com.velmerio.bean;

/*
 * 访客(足迹)
 */
public class FootmarkEntity {
	public String username;
	public String nickname;
	public String photo;
	public String age;
	public String gender;
	public String city;
	public String province;
	public String lastlogin;
}
