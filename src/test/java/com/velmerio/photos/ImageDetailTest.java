/*
 * Robolectric test of the feed's image viewer, started with three image paths and a code extra of
 * 1.
 */
package com.velmerio.photos;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velmerio.R;
import com.velmerio.other.activity.ImageDetailActivity;

/** The image viewer of the feed: extras imagelist and code, caption "i/n". */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailTest {

	@Test
	public void pagesThroughTheImagesWithTheirNumber() {
		Intent intent = new Intent().putStringArrayListExtra("imagelist",
				new ArrayList<String>(Arrays.asList("a.jpg", "b.jpg", "c.jpg"))).putExtra("code", 1);
		Activity screen = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.very_image_viewpager);
		TextView caption = (TextView) screen.findViewById(R.id.very_image_viewpager_text);
		// code picks the starting page: 1 opens the second image. The caption is page plus one
		// over the count, so it reads "2/3".
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", caption.getText().toString());
		// Changing the page updates the caption at once; page 2 reads "3/3".
		pager.setCurrentItem(2);
		assertEquals("3/3", caption.getText().toString());
	}
}
