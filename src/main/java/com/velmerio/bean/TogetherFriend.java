/*
 * Public String fields only, with no methods. Callers assign and read them directly.
 */
package com.velmerio.bean;

public class TogetherFriend {
	public String username;
	public String nickname;
	public String city;
	public String height;
	public String photo;
	public String addressname;
	public String gender;
	public String birthday;
}
