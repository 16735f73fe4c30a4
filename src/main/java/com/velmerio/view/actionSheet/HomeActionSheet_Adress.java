/*
 * A hometown picker that reuses ActionSheet_Adress.showPicker with its own static array. Its
 * chosen province and city therefore stay separate from the residence picker's, and confirm
 * reports 1.
 */
package com.velmerio.view.actionSheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 家乡菜单：和常驻地菜单一样选省市，1 确定
 */
public class HomeActionSheet_Adress {

	public interface OnHomeActionSheet_AdressSelected {
		void onHomeAdressClick(int whichButton);
	}

	/**
	 * Slot 0 holds the province and slot 1 the city. Both are empty until the first confirm and
	 * are kept across later openings.
	 */
	private static final String[] picked = { "", "" };

	public static Dialog showSheet(Context context, final OnHomeActionSheet_AdressSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		return ActionSheet_Adress.showPicker(context, cancelListener, picked, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				actionSheetSelected.onHomeAdressClick(which);
			}
		});
	}

	public static String getAdressprovice() {
		return picked[0];
	}

	public static String getAdresscity() {
		return picked[1];
	}

	public static String getAdress() {
		// Province and city joined with no separator, or an empty string before any confirm.
		return picked[0] + picked[1];
	}
}
