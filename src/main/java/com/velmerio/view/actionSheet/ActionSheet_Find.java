/*
 * A gender sheet with items 0, 1 and 2. The last dialog is stored statically so setview can hide
 * item 2 after the sheet is shown.
 */
package com.velmerio.view.actionSheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 性别菜单：0 男，1 女，2 全部；setview()去掉“全部”
 */
public class ActionSheet_Find {

	public interface OnActionSheetSelected_find {
		void onfindClick(int whichButton);
	}

	private static Dialog dlg;

	public static Dialog showSheet(Context context, final OnActionSheetSelected_find actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		dlg = Sheets.buttonSheet(context, cancelListener, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				actionSheetSelected.onfindClick(which);
			}
		}, "男", "女", "全部");
		return dlg;
	}

	/**
	 * Finds the button tagged 2 and hides it. This works only after showSheet, because dlg starts
	 * null.
	 */
	public static void setview() {
		Sheets.button(dlg, 2).setVisibility(View.GONE);
	}
}
