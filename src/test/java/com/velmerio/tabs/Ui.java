package com.velmerio.tabs;

import static org.robolectric.Shadows.shadowOf;


import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.renvotec.view.WheelView;
import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.utils.UIUtils;

/** A signed-in user, the dialogs of the profile editors, and the profile on the server. */
class Ui {

	static void signIn(String mobile, String name) {
		TestSupport.register(mobile, name);
		UIUtils.getSpf().edit().putString("username", mobile).commit();
	}

	/** The main screen, with its tabs made anew. */
	static MainsActivity main() {
		TestSupport.freshTabs();
		return Robolectric.buildActivity(MainsActivity.class).setup().get();
	}

	/** Taps a tab of the main screen. */
	static void tab(MainsActivity main, int tab) {
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the latest dialog (the screen's loading dialog) is dismissed. */
	static void loaded() {
		final Dialog d = ShadowDialog.getLatestDialog();
		TestSupport.until(() -> !d.isShowing());
	}

	/** Types into the latest input dialog and confirms. */
	static void input(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.custom_dialog_edit)).setText(text);
		d.findViewById(R.id.custom_dialog_positive).performClick();
	}

	/** Clicks the i-th item of the latest action sheet (-1: the last one, the place picker's 确定). */
	static void sheet(int i) {
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
		items.getChildAt(i < 0 ? items.getChildCount() - 1 : i).performClick();
	}

	/** Sets the latest date picker and confirms. */
	static void date(int year, int month, int day) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(year - 1900);
		((WheelView) d.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(day - 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags a pull-to-refresh view down (dy > 0) or up (dy < 0) and lets go. */
	static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, 300 + (i == 0 ? 0 : dy), 0));
		}
	}

	/** userview data of the user. */
	static JSONObject profile(String mobile) throws Exception {
		return new JSONObject(TestSupport.api("m=userservice&a=userview", "username", mobile, "interviewer", mobile))
				.getJSONObject("data");
	}
}
