/*
 * Builder for a bottom sheet. builder() inflates the shared layout, finds the title and item
 * container and creates the dialog, so it must run before any other method, since they all use
 * those fields. The setters return this for chaining, and show() displays the dialog.
 */
package com.velmerio.view.actionSheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmerio.R;

/**
 * 底部弹出的选择菜单：标题、若干选项和一个取消按钮，选项从1开始编号
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		Blue("#037BFF");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = Sheets.inflate(context);
		txt_title = (TextView) view.findViewById(R.id.action_sheet_title);
		lLayout_content = Sheets.items(view);
		dialog = Sheets.bottomDialog(context, view);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
		// Numbers start at 1 and follow the container's current child count, so the first item
		// added reports 1 and the second reports 2. Any children already in the container shift
		// these numbers.
		final int index = lLayout_content.getChildCount() + 1;
		TextView item = Sheets.addItem(lLayout_content, strItem, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet closes first, then the listener gets the number captured when the item
				// was added.
				dialog.dismiss();
				listener.onClick(index);
			}
		});
		// Each SheetItemColor holds a hex string, so parseColor always gets a color string from
		// the enum.
		item.setTextColor(Color.parseColor(color.color));
		return this;
	}

	public void show() {
		dialog.show();
	}
}
