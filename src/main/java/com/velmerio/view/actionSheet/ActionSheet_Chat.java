/*
 * A sheet whose single action is index 1, with index 0 left empty. The dialog is kept statically
 * so setViewClean can add a title after showSheet.
 */
package com.velmerio.view.actionSheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 聊天列表的菜单：1 全部标为已读
 */
public class ActionSheet_Chat {

	public interface OnActionSheet_ChatSelected {
		void onAdressClick(int whichButton);
	}

	private static Dialog dlg;

	public static Dialog showSheet(Context context, final OnActionSheet_ChatSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		dlg = Sheets.buttonSheet(context, cancelListener, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				actionSheetSelected.onAdressClick(which);
			}
		}, null, "全部标为已读");
		return dlg;
	}

	/**
	 * Needs showSheet first, because dlg starts null; it titles the most recently shown sheet.
	 */
	public static void setViewClean() {
		Sheets.setTitle(dlg, "清除所有未读消息提示");
	}
}
