/*
 * A phone contact's name and number, with sortLetters filled in after construction.
 */
package com.velmerio.bean;

/*
 * 手机通讯录联系人
 */
public class Contactsinfo {
	public String name;
	public String num;
	/**
	 * Null until setSortLetters is called; the constructor sets only name and num.
	 */
	public String sortLetters;

	public Contactsinfo(String name, String num) {
		this.name = name;
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
