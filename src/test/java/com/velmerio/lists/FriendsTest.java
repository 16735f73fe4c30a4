/*
 * Tests the friend screens against the server API. The @Before method gives ME a phone book of one
 * registered friend and one profile without an account, plus mutual roster entries with ANN, who
 * has the same with CAT. The tests read the phone-book and mutual-follow tabs, fill in a profile
 * for the contact without an account, and list CAT as a friend of a friend. Row 0 of each pull
 * list is its header, so data rows start at 1.
 */
package com.velmerio.lists;

import static com.velmerio.TestSupport.api;
import static com.velmerio.lists.Lists.row;
import static com.velmerio.lists.Lists.rows;
import static com.velmerio.lists.Lists.started;
import static com.velmerio.lists.Lists.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.active.activity.MyFriendPerfectInfoActivity;
import com.velmerio.active.activity.PerfectInfoNextActivity;
import com.velmerio.find.activity.FriendOfFriendActivity;
import com.velmerio.find.activity.MyFreind_Activity;
import com.velmerio.other.activity.UserInfo_Activity;

/** My friends (phone-book matches, mutual follows), recommending one, friends of friends. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	/**
	 * Ids distinct from the other list tests'.
	 */
	static final String ME = "13900600001", ANN = "13900600002", CAT = "13900600003", DAN = "13900600004";

	@Before
	public void friends() {
		// Signs in as ME, with ANN and CAT as further users.
		Lists.signIn(ME, "我", ANN, "安娜", CAT, "小猫");
		// DAN has a profile but no account yet (not activated); ANN is a friend, CAT a friend of ANN
		api("m=userservice&a=adduser", "username", DAN, "name", "小丹", "gender", "2", "height", "160", "province", "1", "city", "103");
		// ME's uploaded phone book names ANN and DAN with local names, which the phone-book tab
		// shows in place of their nicknames.
		api("m=UserPhoneBook&a=addPhoneBook", "username", ME, "data",
				"[{\"mobile\":\"" + ANN + "\",\"name\":\"安娜姐\"},{\"mobile\":\"" + DAN + "\",\"name\":\"丹丹\"}]");
		// Each pair is added in both directions, so ME and ANN, and ANN and CAT, follow each
		// other.
		for (String[] f : new String[][] { { ME, ANN }, { ANN, ME }, { ANN, CAT }, { CAT, ANN } }) {
			api("m=userservice&a=addroster", "username", f[0], "jid", f[1]);
		}
	}

	@Test
	public void myFriendsInTwoTabs() {
		MyFreind_Activity screen = Robolectric.buildActivity(MyFreind_Activity.class).setup().get();
		ListView list = rows(screen, R.id.my_friend_pull_listview, 2);
		assertEquals("通讯录联系人 安娜姐", text(row(list, 1), R.id.item_myfriend_locaname));
		// DAN, who has no account, gets the extra text shown on his row.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.item_myfriend_text).getVisibility());
		shadowOf(list).performItemClick(1);
		assertEquals(ANN, started(screen, UserInfo_Activity.class));
		// a contact without an account: offer to fill in a profile for them
		shadowOf(list).performItemClick(2);
		// Tapping DAN's row opens a sheet. Its option tagged 2 starts the profile screen for him.
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items).findViewWithTag(2).performClick();
		assertEquals(DAN, started(screen, MyFriendPerfectInfoActivity.class));

		screen.findViewById(R.id.my_friend_atten).performClick();
		// The mutual-follow tab holds only ANN. Her second line is a group count of zero, since
		// nobody listed her.
		list = rows(screen, R.id.my_friend_pull_listview, 1);
		assertEquals("安娜", text(row(list, 1), R.id.item_myfriend_name));
		assertEquals("亲友团0人", text(row(list, 1), R.id.item_myfriend_locaname));
		shadowOf(list).performItemClick(1);
		assertEquals(ANN, started(screen, UserInfo_Activity.class));
	}

	@Test
	public void recommendAContactGoesOnWithTheirProfile() {
		MyFriendPerfectInfoActivity screen = Robolectric.buildActivity(MyFriendPerfectInfoActivity.class,
				new Intent().putExtra("username", DAN)).setup().get();
		TextView resident = (TextView) screen.findViewById(R.id.perfectinfo_resident);
		// Waits, with the looper running, until the resident field is filled. This shows DAN's
		// profile has loaded.
		TestSupport.until(() -> resident.getText().length() > 0);
		assertEquals("丹丹", text(screen.getWindow().getDecorView(), R.id.perfectinfo_location_name));
		screen.findViewById(R.id.btn_title_right).performClick();
		// Saving without an age gives a toast and starts nothing. After the age is set, the next
		// screen starts.
		TestSupport.untilToast("请选择年龄");
		((TextView) screen.findViewById(R.id.perfectinfo_age)).setText("25");
		screen.findViewById(R.id.btn_title_right).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PerfectInfoNextActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(DAN, next.getStringExtra("userName"));
		assertEquals("小丹", next.getStringExtra("nickName"));
		// Gender, height, province and city are the values DAN's profile was created with in the
		// @Before method.
		assertEquals("2", next.getStringExtra("sex"));
		assertEquals("160", next.getStringExtra("height"));
		assertEquals("1", next.getStringExtra("Provinceid"));
		assertEquals("103", next.getStringExtra("cityid"));
		// Age 25 is passed as a date string whose year is the current year minus 26, with a fixed
		// month-day suffix.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 26) + "-11-12", next.getStringExtra("age"));
	}

	@Test
	public void friendsOfFriends() {
		FriendOfFriendActivity screen = Robolectric.buildActivity(FriendOfFriendActivity.class).setup().get();
		ListView list = rows(screen, R.id.friendoffriend_pull_listview, 1);
		// Two children: the header and CAT's single row.
		assertEquals(2, list.getChildCount());
		assertEquals("小猫", text(row(list, 1), R.id.item_friendoffriend_name));
		// The friend column names ANN, the friend through whom CAT is reached.
		assertEquals("安娜", text(row(list, 1), R.id.item_friendoffriend_friend));
		shadowOf(list).performItemClick(1);
		assertEquals(CAT, started(screen, UserInfo_Activity.class));
	}
}
