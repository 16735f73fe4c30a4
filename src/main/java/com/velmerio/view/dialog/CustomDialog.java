/*
 * A one-line input dialog built by the nested Builder. The setters store the title, the button
 * text resource ids and the listeners, then create() inflates the layout, fills it and wires both
 * buttons. The EditText is exposed through the public edittext field, which is set only inside
 * create(), so callers read the input from it in their button listeners.
 */
package com.velmerio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmerio.R;

/**
 * 输入一行文字的对话框：标题、输入框、确定和取消
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private String title;
		/**
		 * The button texts are string resource ids rather than strings, and stay 0 until their
		 * setter runs.
		 */
		private int positiveText;
		private int negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * Null until create() runs, and each create() points it at the newest dialog's input
		 * field.
		 */
		public EditText edittext;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(int positiveText, DialogInterface.OnClickListener listener) {
			this.positiveText = positiveText;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeText, DialogInterface.OnClickListener listener) {
			this.negativeText = negativeText;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialogStyle);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom_input, null);
			((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
			edittext = (EditText) layout.findViewById(R.id.custom_dialog_edit);
			// Each button reports its DialogInterface constant as which, so one listener can tell
			// positive from negative.
			bind((Button) layout.findViewById(R.id.custom_dialog_positive), positiveText, positiveListener,
					dialog, DialogInterface.BUTTON_POSITIVE);
			bind((Button) layout.findViewById(R.id.custom_dialog_negative), negativeText, negativeListener,
					dialog, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void bind(Button button, int text, final DialogInterface.OnClickListener listener,
				final CustomDialog dialog, final int which) {
			// The button does not dismiss the dialog itself. The listener gets the dialog and
			// decides whether to close it.
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
