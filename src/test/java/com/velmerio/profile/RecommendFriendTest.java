/*
 * Walks the recommend-a-friend flow that starts from PerfectInfoActivity with type 2. Contacts is
 * registered under the contacts authority, so AddressList_Activity lists three fixed people; one
 * is picked and the result is handed back to the form. Each required field is first refused and
 * then filled through refused or a dialog. PerfectInfoNextActivity then takes the recommendation
 * text and submits, and a second submit of the same friend is refused.
 */
package com.velmerio.profile;

import static com.velmerio.TestSupport.api;
import static com.velmerio.profile.Users.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.active.activity.AddressList_Activity;
import com.velmerio.active.activity.PerfectInfoActivity;
import com.velmerio.active.activity.PerfectInfoNextActivity;
import com.velmerio.application.BaseApplication;

/** Recommending a friend from the phone's contacts: pick, fill the form, write the recommendation, submit. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFriendTest {
	/**
	 * ME also appears among the contacts, so the test can check that recommending oneself is
	 * refused.
	 */
	static final String ME = "13900530001", NEW = "13900530002", OTHER = "13900530003";

	/** The phone's contacts. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers every query with the same three rows, shaped to the caller's projection.
		 * MatrixCursor.addRow requires one value per column, so the projection must name exactly
		 * two columns, name first, then number.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "张三", NEW });
			cursor.addRow(new Object[] { "我", ME });
			cursor.addRow(new Object[] { "李四", OTHER });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Builds a fresh row view for position i straight from the adapter, so it works whether or not
	 * that row is laid out on screen.
	 */
	static String name(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_name)).getText().toString();
	}

	static void pick(ListView list, int i) {
		// Selection happens on the row's inner item_relativie view, not through a list item click.
		list.getAdapter().getView(i, null, list).findViewById(R.id.item_relativie).performClick();
	}

	/** Clicks next and expects the toast of the first empty field, then fills it through its sheet. */
	static void refused(Activity form, String toast, int field, int item) {
		form.findViewById(R.id.btn_title_right).performClick();
		TestSupport.untilToast(toast);
		form.findViewById(field).performClick();
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
		// A negative item picks the sheet's last child, as the residence field uses with -1.
		View child = items.getChildAt(item < 0 ? items.getChildCount() - 1 : item);
		// When the chosen child is itself a list, its entry at position 7 is clicked instead of
		// the list as a whole.
		if (child instanceof ListView) {
			((ListView) child).performItemClick(null, 7, 7);
		} else {
			child.performClick();
		}
	}

	@Test
	public void picksAContactFillsTheFormAndRecommendsOnce() throws Exception {
		// The static conList is cleared so that this run starts without a contact list held from
		// earlier.
		BaseApplication.conList = null;
		Users.signIn(ME, "我");
		// Routes queries on the contacts authority to the Contacts provider above.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
		Activity form = Robolectric.buildActivity(PerfectInfoActivity.class, new Intent().putExtra("type", 2)).setup().get();
		form.findViewById(R.id.btn_title_right).performClick();
		TestSupport.untilToast("请选择要推荐的朋友");
		form.findViewById(R.id.perfectinfo_location_relative).performClick();
		Intent open = TestSupport.untilStarted(AddressList_Activity.class);

		Activity book = Robolectric.buildActivity(AddressList_Activity.class, open).setup().get();
		ListView list = (ListView) book.findViewById(R.id.list_user);
		// The rows come out as 李四, 我, 张三, not in the order the provider returns them.
		assertEquals("李四 我 张三", name(list, 0) + " " + name(list, 1) + " " + name(list, 2));
		View bar = book.findViewById(R.id.addresslist_sidrbar);
		// A touch low on the side bar, at 25.5/27 of its height, is expected to jump the list to
		// position 2, the row of 张三.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5,
				bar.getHeight() * 25.5f / 27, 0));
		assertEquals(2, list.getSelectedItemPosition());
		pick(list, 1);
		TestSupport.untilToast("不能推荐自己");
		((EditText) book.findViewById(R.id.query)).setText("zh");
		assertEquals(1, rows(list));
		pick(list, 0);
		TestSupport.until(book::isFinishing);
		// The address book was built on its own, so its result code and intent are fed back to the
		// form by hand.
		shadowOf(form).receiveResult(open, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		// The form shows a dialog while it handles the pick. Checking perfectinfo_hind waits until
		// that dialog has closed.
		TestSupport.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, form.findViewById(R.id.perfectinfo_hind).getVisibility());

		// Each click on next stops at the first empty field. The refusals must therefore come in
		// the form's order: sex, age, name, residence, height.
		refused(form, "请选择性别", R.id.perfectinfo_sex_relative, 0);
		refused(form, "请选择年龄", R.id.perfectinfo_age_linear, 0);
		form.findViewById(R.id.btn_title_right).performClick();
		TestSupport.untilToast("请输入推荐人的名字");
		form.findViewById(R.id.perfectinfo_linear).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.custom_dialog_edit)).setText("张三");
		name.findViewById(R.id.custom_dialog_positive).performClick();
		refused(form, "请选择归属地", R.id.perfectinfo_resident_linear, -1);
		refused(form, "请选择身高", R.id.perfectinfo_height_linear, 0);
		form.findViewById(R.id.btn_title_right).performClick();
		Intent next = TestSupport.untilStarted(PerfectInfoNextActivity.class);
		// The height picked in its sheet reaches the next screen as the string 147.
		assertEquals("147", next.getStringExtra("height"));

		// The file extras give the memo screen an image to upload, which later makes the server's
		// photo field non-empty.
		next.putExtra("file", true).putExtra("imageFile", TestSupport.image().getPath());
		Activity memo = Robolectric.buildActivity(PerfectInfoNextActivity.class, next).setup().get();
		EditText text = (EditText) memo.findViewById(R.id.perfect_next_mome);
		memo.findViewById(R.id.perfect_next_button).performClick();
		TestSupport.untilToast("请输入推荐语");
		// A 141-character text is one over the limit. The screen toasts the limit and empties the
		// field instead of keeping the text.
		text.setText(new String(new char[141]).replace('\0', '好'));
		assertEquals("您输入的总字符数不能超过140个", ShadowToast.getTextOfLatestToast());
		assertEquals("", text.getText().toString());
		text.setText("靠谱");
		memo.findViewById(R.id.perfect_next_button).performClick();
		TestSupport.untilToast("推荐成功");
		// After success an action sheet is expected to be showing.
		TestSupport.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		// The server profile of the recommended number now carries the name and height from the
		// form and a photo.
		String profile = api("m=userservice&a=userview", "username", NEW);
		assertTrue(profile.contains("\"nickname\":\"张三\""));
		assertTrue(profile.contains("\"height\":\"147\""));
		assertTrue(!profile.contains("\"photo\":\"\""));

		// Submitting the same recommendation again is refused by the server.
		memo.findViewById(R.id.perfect_next_button).performClick();
		TestSupport.untilToast("此用户已推荐过");
	}
}
