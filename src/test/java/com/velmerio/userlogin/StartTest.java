/*
 * Robolectric tests that drive the app's opening screens and check which activity each one starts
 * next, read from the shadow's queue of started intents. Tests that need a returning user or a
 * saved user seed shared preferences, or BaseApplication.isOpenProcedure, before building their
 * activity. The splash's hand-off is reached by advancing the main looper's clock.
 */
package com.velmerio.userlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velmerio.MainsActivity;
import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.utils.UIUtils;

/** Splash, guide pages and the log-in / register choice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Pops the next started intent, so two calls on one activity see successive starts; if nothing
	 * was started the chain fails with a NullPointerException.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunShowsTheGuideThenTheChoice() {
		Activity splash = Robolectric.buildActivity(First_Activity.class).setup().get();
		// The splash has started nothing until the looper runs, so its clock is advanced two
		// seconds first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent guide = shadowOf(splash).getNextStartedActivity();
		assertEquals(Navigate_Activity.class.getName(), guide.getComponent().getClassName());
		assertFalse(UIUtils.getFirstLogin());

		Activity navigate = Robolectric.buildActivity(Navigate_Activity.class, guide).setup().get();
		assertEquals(5, ((ViewPager) navigate.findViewById(R.id.viewPager)).getAdapter().getCount());
		// The guide has five pages, so five clicks on next leave it for the choice screen.
		for (int i = 0; i < 5; i++) {
			navigate.findViewById(R.id.navigate_next).performClick();
		}
		assertEquals(FirstLogin_Activity.class.getName(), next(navigate));
	}

	@Test
	public void laterRunOpensTheMainScreen() {
		// Both flags are set before the splash is built, so it takes the returning-user path.
		UIUtils.getSpf().edit().putBoolean("firstlogin", false).commit();
		BaseApplication.isOpenProcedure = false;
		Activity splash = Robolectric.buildActivity(First_Activity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainsActivity.class.getName(), next(splash));
	}

	@Test
	public void choiceOpensLogInOrRegister() {
		Activity choice = Robolectric.buildActivity(FirstLogin_Activity.class).setup().get();
		choice.findViewById(R.id.firstlogin_login).performClick();
		assertEquals(Login_Activity2.class.getName(), next(choice));
		choice.findViewById(R.id.firstlogin_register).performClick();
		assertEquals(RegisterAccountNo0_Activity.class.getName(), next(choice));
	}

	@Test
	public void choiceWithASavedUserGoesToTheMainScreen() {
		UIUtils.getSpf().edit().putString("username", "13500000000").commit();
		Activity choice = Robolectric.buildActivity(FirstLogin_Activity.class).setup().get();
		assertEquals(MainsActivity.class.getName(), next(choice));
	}
}
