/*
 * A dialog showing the dialog_progress layout with the given theme. Touches outside do not close
 * it, but back still can, since it stays cancelable.
 */
package com.velmerio.view.progress;

import android.app.Dialog;
import android.content.Context;

import com.velmerio.R;

/**
 * 加载中的转圈对话框
 */
public class DialogProgress extends Dialog {

	public DialogProgress(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_progress);
		setCanceledOnTouchOutside(false);
	}
}
