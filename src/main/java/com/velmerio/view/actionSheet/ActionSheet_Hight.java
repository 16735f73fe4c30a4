/*
 * A height picker from 140 to 210 cm. The chosen number goes into the given TextView, and the
 * listener gets the list position, not the height.
 */
package com.velmerio.view.actionSheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * 身高菜单：选中的身高（厘米）写进给的TextView
 */
public class ActionSheet_Hight {

	public interface OnActionSheetSelectedHight {
		void onClick(int whichButton);
	}

	public static Dialog showSheet(Context context, final OnActionSheetSelectedHight actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener, TextView hight) {
		// Position p means 140 + p cm, so position 30 is 170, which is also where the list opens
		// if the TextView holds no valid height.
		return Sheets.numberSheet(context, cancelListener, "选择身高(cm)", 140, 210, 170, hight,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						actionSheetSelected.onClick(which);
					}
				});
	}
}
