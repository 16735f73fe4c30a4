/*
 * A one-item confirmation sheet. Index 0 is left empty, so the delete item reports 1 to the
 * listener after the sheet closes.
 */
package com.velmerio.view.actionSheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 动态详情的删除确认菜单：1 删除
 */
public class ActionSheet_detail {

	public interface OnActionSheetDetail {
		void onClick(int whichButton);
	}

	public static Dialog showSheet(Context context, final OnActionSheetDetail actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		return Sheets.buttonSheet(context, cancelListener, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				actionSheetSelected.onClick(which);
			}
		}, null, "删除");
	}
}
