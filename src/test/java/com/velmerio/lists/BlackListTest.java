/*
 * Tests the black-list screens against the server API and the chat contact manager.
 * listAndRemoveOne blocks one user on both sides, reveals the delete button with a long press, and
 * checks the user is gone from the grid, the server list and chat.
 * addFromContactsWithLetterBarAndSearch sets the app's contact list, opens the add screen from the
 * grid's first cell, jumps with the letter bar, narrows by search and adds one contact. The server
 * and chat both then block that contact.
 */
package com.velmerio.lists;

import static com.velmerio.TestSupport.api;
import static com.velmerio.lists.Lists.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.Contactsinfo;
import com.velmerio.my.activity.AddBlackListActivity;
import com.velmerio.my.activity.MyBlacklistActivity;

/** The black list: shown, one removed (server and chat), one added from the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {
	static final String ME = "13900620001", XAV = "13900620002", YAN = "13900620003";

	/**
	 * Chat log-in only: unlike Lists.signIn, it saves no prefs and ignores the result.
	 */
	static void chatSignIn(String user) {
		EMChatManager.getInstance().login(user, "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * Reads EMContactManager's private isBlocked(owner, user) by reflection, so the check covers
	 * chat's own record of the block.
	 */
	static boolean chatBlocks(String owner, String user) throws Exception {
		Method blocked = EMContactManager.class.getDeclaredMethod("isBlocked", String.class, String.class);
		blocked.setAccessible(true);
		return (Boolean) blocked.invoke(EMContactManager.getInstance(), owner, user);
	}

	@Test
	public void listAndRemoveOne() throws Exception {
		Lists.signIn(ME, "我", XAV, "小叉");
		chatSignIn(ME);
		// The user is blocked on the server and in chat, so removing them must undo both.
		api("m=UserBlackList&a=addBlackList", "username", ME, "target", XAV, "memo", "");
		EMContactManager.getInstance().addUserToBlackList(XAV, true);
		MyBlacklistActivity screen = Robolectric.buildActivity(MyBlacklistActivity.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gv_list);
		TestSupport.until(() -> grid.getAdapter().getCount() == 3);
		// onCreate and onResume each fetch the list: the second answer lands before the delete
		final long settled = System.currentTimeMillis() + 300;
		// The looper runs for 300 ms of wall time so the second fetch's answer lands before the
		// grid is changed.
		TestSupport.until(() -> System.currentTimeMillis() > settled);
		assertEquals("小叉", text(grid.getAdapter().getView(0, null, grid), R.id.blacklist_name));
		// The listener is called directly with a null view for position 0. The row rebuilt below
		// shows the state it set.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, item.findViewById(R.id.blacklist_dele).getVisibility());
		item.findViewById(R.id.blacklist_dele).performClick();
		TestSupport.untilToast("删除成功");
		// One cell fewer than the three counted before the delete.
		assertEquals(2, grid.getAdapter().getCount());
		assertFalse(api("m=UserBlackList&a=blackList", "username", ME).contains(XAV));
		assertFalse(chatBlocks(ME, XAV));
	}

	@Test
	public void addFromContactsWithLetterBarAndSearch() throws Exception {
		Lists.signIn(YAN, "小燕");
		chatSignIn(YAN);
		String zhang = "13900620010", li = "13900620011", wang = "13900620012";
		// The app's static contact list is replaced, so the add screen lists just these three
		// contacts.
		BaseApplication.conList = new ArrayList<Contactsinfo>(Arrays.asList(new Contactsinfo("张三", zhang),
				new Contactsinfo("李四", li), new Contactsinfo("王五", wang)));
		MyBlacklistActivity blacklist = Robolectric.buildActivity(MyBlacklistActivity.class).setup().get();
		// The grid's cell 0 opens the add screen. Its started intent is used to build that screen.
		shadowOf((GridView) blacklist.findViewById(R.id.gv_list)).performItemClick(0);
		AddBlackListActivity screen = Robolectric.buildActivity(AddBlackListActivity.class,
				shadowOf(blacklist).getNextStartedActivity()).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_user);
		// Contacts are grouped by section letter. Position 0 sorts first, and position 1 starts
		// the W section.
		assertEquals("李四", ((Contactsinfo) list.getItemAtPosition(0)).getName());
		assertEquals("W", text(list.getAdapter().getView(1, null, list), R.id.address_catalog));
		// the letter bar: W is the 23rd of its 27 letters
		View bar = screen.findViewById(R.id.addresslist_sidrbar);
		long t = SystemClock.uptimeMillis();
		// The bar's height is split into 27 equal slots, and y sits in the middle of slot index
		// 22. With a height of 540, each slot is 20 px and y is 450.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
		assertEquals(1, list.getSelectedItemPosition());

		((EditText) screen.findViewById(R.id.query)).setText("王");
		// Typing in the search box narrows the list to the one matching contact. Tapping it adds
		// that contact.
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		TestSupport.untilToast("添加成功");
		String black = api("m=UserBlackList&a=blackList", "username", YAN);
		assertTrue(black.contains(wang));
		// Only the tapped contact is added: li stays off the server list.
		assertFalse(black.contains(li));
		assertTrue(chatBlocks(YAN, wang));
	}
}
