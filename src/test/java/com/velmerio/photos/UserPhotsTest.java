/*
 * Robolectric test of the viewer for another user's photos. It reads its photos from the static
 * BaseApplication.photos and its start page from the position extra.
 */
package com.velmerio.photos;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.PhotosBean;
import com.velmerio.other.activity.UserPhots_Activity;
import com.velmerio.utils.UIUtils;

/** Another user's photos, handed over in BaseApplication.photos, from the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class UserPhotsTest {

	@Test
	public void pagesFromTheGivenPosition() {
		List<PhotosBean> photos = new ArrayList<PhotosBean>();
		for (int i = 1; i <= 3; i++) {
			// Three beans parsed from JSON, with ids "1" to "3" and urls "p1_thumb.jpg" to
			// "p3_thumb.jpg".
			photos.add(UIUtils.json2Bean("{\"id\":\"" + i + "\",\"url\":\"p" + i + "_thumb.jpg\"}", PhotosBean.class));
		}
		// Set before the activity is built: the adapter already holds three pages right after
		// setup.
		BaseApplication.photos = photos;
		Activity screen = Robolectric.buildActivity(UserPhots_Activity.class, new Intent().putExtra("position", 2)).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.very_image_viewpager);
		TextView caption = (TextView) screen.findViewById(R.id.very_image_viewpager_text);
		assertEquals(3, pager.getAdapter().getCount());
		// Position 2 opens the last page, so the caption reads "3/3". Page 0 reads "1/3".
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/3", caption.getText().toString());
		pager.setCurrentItem(0);
		assertEquals("1/3", caption.getText().toString());
	}
}
