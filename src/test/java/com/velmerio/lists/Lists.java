package com.velmerio.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.TestSupport;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;

/** Users on the API stand-in, the signed-in user, and the rows of the list screens. */
class Lists {
	private static final Set<String> registered = new HashSet<String>();

	/** Registers each (mobile, name) once per JVM and signs in as the first. */
	static synchronized void signIn(String... mobileName) {
		for (int i = 0; i < mobileName.length; i += 2) {
			if (registered.add(mobileName[i])) {
				TestSupport.register(mobileName[i], mobileName[i + 1]);
			}
		}
		UIUtils.getSpf().edit().putString("username", mobileName[0]).commit();
	}

	/** The list of a pull-to-refresh view once it holds n rows; row 1 is the first (0 is the pull header). */
	static ListView rows(Activity screen, int id, final int n) {
		final ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		TestSupport.until(() -> list.getAdapter() != null && list.getCount() == n + 1);
		return list;
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The username extra of the screen started next, which must be of this class. */
	static String started(Activity screen, Class<?> activity) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("username");
	}
}
