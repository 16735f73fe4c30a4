/*
 * Builds a share text for the given type and opens a one-button sheet. The button sends that text
 * through the system chooser as a plain-text ACTION_SEND.
 */
package com.velmerio.view.actionSheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.velmerio.R;

/**
 * 分享菜单：用系统的分享（ACTION_SEND文字）发出去。
 * type 2、4 为TA完善的资料，3 TA的资料，5 邀请通讯录联系人加入
 */
public class ActionSheet_Share {

	public static Dialog showSheet(Context context, final Activity activity, int type, String username,
			String nickname, String photo) {
		String app = context.getString(R.string.app_name);
		final String text;
		// Types 5 and 3 have their own texts, and every other type, 2 and 4 included, gets the
		// completed-profile text. The photo value is appended as given.
		if (type == 5) {
			text = "我在用" + app + "认识朋友的朋友，快来加入吧！";
		} else if (type == 3) {
			text = "推荐给你" + app + "上的" + nickname + "（" + username + "）：" + photo;
		} else {
			text = nickname + "，我在" + app + "上为你完善了资料，快来看看吧：" + photo;
		}
		return Sheets.buttonSheet(context, null, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				// activity starts the chooser, while context only supplies the app name and hosts
				// the sheet.
				activity.startActivity(Intent.createChooser(intent, "分享到"));
			}
		}, "分享给好友");
	}
}
