/*
 * An age picker from 18 to 70. The chosen number is written into the given TextView, and the
 * listener gets the list position rather than the age.
 */
package com.velmerio.view.actionSheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * 年龄菜单：选中的年龄写进给的TextView
 */
public class ActionSheet_Age {

	public interface OnActionSheetSelectedAge {
		void onClick(int whichButton);
	}

	public static Dialog showSheet(Context context, final OnActionSheetSelectedAge actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener, TextView age) {
		// Position p means age 18 + p, so position 7 is 25. The list opens at 25 when the TextView
		// holds no age within range.
		return Sheets.numberSheet(context, cancelListener, "选择年龄", 18, 70, 25, age,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						actionSheetSelected.onClick(which);
					}
				});
	}
}
