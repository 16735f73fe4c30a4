/*
 * A long-press sheet with items 0 and 2, leaving index 1 empty. The dialog is kept statically, and
 * the three setters reshape the most recent sheet by finding buttons by their tags, so they must
 * run after showSheet.
 */
package com.velmerio.view.actionSheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 用户行的长按菜单：0 移除粉丝，2 删除（聊天）或取消关注；setTitle/setattend/setblack按所在列表改按钮
 */
public class ActionSheet_User {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	private static Dialog dlg;

	public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		dlg = Sheets.buttonSheet(context, cancelListener, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				actionSheetSelected.onClick(which);
			}
		}, "移除粉丝", null, "删除");
		return dlg;
	}

	/** 聊天列表：只留删除聊天 */
	public static void setTitle() {
		// Hiding a button keeps the numbering, so the remaining item still reports 2 even though
		// its text changes.
		Sheets.button(dlg, 0).setVisibility(View.GONE);
		Sheets.button(dlg, 2).setText("删除该聊天");
	}

	/** 关注列表：只留取消关注 */
	public static void setattend() {
		Sheets.button(dlg, 0).setVisibility(View.GONE);
		Sheets.button(dlg, 2).setText("取消关注");
	}

	/** 粉丝列表：只留移除粉丝 */
	public static void setblack() {
		// Leaves only item 0, which still reports 0.
		Sheets.button(dlg, 2).setVisibility(View.GONE);
	}
}
