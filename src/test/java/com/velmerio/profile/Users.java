package com.velmerio.profile;

import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.utils.UIUtils;

/** Users on the server (man, born 1990-05-28, 170 cm), the signed-in one, and the sheets and lists of the screens. */
class Users {

	static String user(String mobile, String name) {
		TestSupport.register(mobile, name);
		return mobile;
	}

	static String signIn(String mobile, String name) {
		user(mobile, name);
		UIUtils.getSpf().edit().putString("username", mobile).commit();
		EMChatManager.getInstance().login(mobile, "", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		return mobile;
	}

	/** Both follow each other. */
	static void friends(String a, String b) {
		TestSupport.api("m=userservice&a=addroster", "username", a, "jid", b);
		TestSupport.api("m=userservice&a=addroster", "username", b, "jid", a);
	}

	/** Clicks the i-th item of the latest action sheet. */
	static void sheet(int i) {
		Dialog d = ShadowDialog.getLatestDialog();
		((ViewGroup) d.findViewById(R.id.action_sheet_items)).getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** Puts a photo into the user's album as the app's upload does. */
	static void photo(String username) throws Exception {
		TestSupport.upload("m=UserPhoto&a=addPhoto", "file1", TestSupport.image(), "username", username);
	}
}
