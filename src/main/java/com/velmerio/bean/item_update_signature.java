/*
 * Holds a single name value, set through setName or the public field.
 */
package com.velmerio.bean;

public class item_update_signature {
	public String name;

	public void setName(String name) {
		this.name = name;
	}
}
