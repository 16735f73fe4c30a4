/*
 * Shared building blocks for the sheets in this package. They inflate the action_sheet layout,
 * wrap it in a full-width dialog at the bottom of the screen, and add item rows. buttonSheet and
 * numberSheet build and show a whole sheet, while button and setTitle look up views in a dialog
 * created earlier, by tag or by id.
 */
package com.velmerio.view.actionSheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.R;

/**
 * 各个底部菜单共用的部分：action_sheet布局放进贴在屏幕底部的对话框
 */
final class Sheets {

	private Sheets() {
	}

	static View inflate(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.action_sheet, null);
	}

	static LinearLayout items(View sheet) {
		return (LinearLayout) sheet.findViewById(R.id.action_sheet_items);
	}

	/** 取消按钮取消对话框 */
	static Dialog bottomDialog(Context context, View sheet) {
		final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		sheet.findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel rather than dismiss, so the dialog's OnCancelListener runs when the
				// cancel item is tapped.
				dialog.cancel();
			}
		});
		dialog.setContentView(sheet);
		Window window = dialog.getWindow();
		// The window is set after setContentView: it sits at the bottom edge, spans the full width
		// and is as tall as its content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	static TextView addItem(LinearLayout items, String text, View.OnClickListener listener) {
		// The item is inflated against the container without being attached, so its layout params
		// from the item layout are kept; addView then attaches it.
		TextView item = (TextView) LayoutInflater.from(items.getContext()).inflate(R.layout.action_sheet_item, items, false);
		item.setText(text);
		item.setOnClickListener(listener);
		items.addView(item);
		return item;
	}

	/**
	 * 按钮菜单：第i个按钮点了关闭菜单并回调i；为null的位置没有按钮，编号照样保留
	 */
	static Dialog buttonSheet(Context context, DialogInterface.OnCancelListener cancelListener,
			final ActionSheetDialog.OnSheetItemClickListener listener, String... buttons) {
		View sheet = inflate(context);
		LinearLayout items = items(sheet);
		final Dialog dialog = bottomDialog(context, sheet);
		for (int i = 0; i < buttons.length; i++) {
			// Skipping null keeps i as the number: ("A", null, "B") gives two buttons that report
			// 0 and 2.
			if (buttons[i] == null) {
				continue;
			}
			final int which = i;
			addItem(items, buttons[i], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.onClick(which);
				}
			}).setTag(which);
		}
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	/** buttonSheet里编号为which的按钮 */
	static TextView button(Dialog dialog, int which) {
		// Returns null when no row has that tag, as for a slot that was null in buttonSheet.
		return (TextView) dialog.findViewById(R.id.action_sheet_items).findViewWithTag(which);
	}

	static void setTitle(Dialog dialog, String title) {
		TextView titleView = (TextView) dialog.findViewById(R.id.action_sheet_title);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	/**
	 * 数字列表菜单（年龄、身高）：点一项把数字写进target，关闭菜单并回调该项的位置
	 */
	static Dialog numberSheet(Context context, DialogInterface.OnCancelListener cancelListener, String title,
			int from, int to, int defaultValue, final TextView target, final ActionSheetDialog.OnSheetItemClickListener listener) {
		View sheet = inflate(context);
		final Dialog dialog = bottomDialog(context, sheet);
		// Holds to - from + 1 entries, so 18..70 gives 53, and position p holds from + p.
		final String[] values = new String[to - from + 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.valueOf(from + i);
		}
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.action_sheet_item, values));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				target.setText(values[position]);
				dialog.dismiss();
				listener.onClick(position);
			}
		});
		// Starts from the number in target; empty or non-numeric text falls back to defaultValue.
		int current = defaultValue;
		try {
			current = Integer.parseInt(target.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		// A value outside the range leaves the list at its top. For 140..210 with 175 in target,
		// row 35 is selected.
		if (current >= from && current <= to) {
			list.setSelection(current - from);
		}
		items(sheet).addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (250 * context.getResources().getDisplayMetrics().density)));
		// setTitle finds the title through the dialog, which works here because bottomDialog has
		// already set the content view.
		setTitle(dialog, title);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
