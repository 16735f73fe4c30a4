/*
 * Holds one popup action's title, set in the constructor.
 */
package com.velmerio.view.titlepopup;

/**
 * 弹窗里的一个动作（标题）
 */
public class ActionItem {

	public CharSequence mTitle;

	public ActionItem(CharSequence title) {
		this.mTitle = title;
	}
}
