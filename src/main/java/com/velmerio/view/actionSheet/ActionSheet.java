/*
 * Opens a button sheet with items numbered 0 and 2, leaving index 1 empty. The last dialog is kept
 * in a static field so settitle can add a title to it afterwards.
 */
package com.velmerio.view.actionSheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通讯录里还没注册的联系人的菜单：0 邀请加入，2 帮TA完善资料
 */
public class ActionSheet {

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
		}, "邀请TA加入", null, "帮TA完善资料");
		return dlg;
	}

	/**
	 * Call this only after showSheet, because dlg is null until then; it titles the most recently
	 * shown sheet.
	 */
	public static void settitle() {
		Sheets.setTitle(dlg, "TA还没有加入，你可以：");
	}
}
