/*
 * Holds a single name value, set through setName or the public field.
 */
package com.velmerio.bean;

public class item_upload_photo {
	public String name;

	public void setName(String name) {
		this.name = name;
	}
}
