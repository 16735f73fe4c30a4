/*
 * Robolectric test of the album photo viewer. Two photos are uploaded, the album grid opens the
 * viewer on the second, and the test pages back to the first. It then deletes the shown photo
 * through the action sheet and recreates the viewer. Before the delete, the id of the first photo
 * in the server's list is read; afterwards it must be absent and one photo must remain.
 */
package com.velmerio.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.my.activity.MyPhotosActivity;
import com.velmerio.my.activity.ShowPhotoActivity;

/** The photo viewer of my album: pages, and deletes the shown photo. */
@RunWith(RobolectricTestRunner.class)
public class ShowPhotoTest {

	@Test
	public void pagesThroughMyPhotosAndDeletesTheShownOne() throws Exception {
		TestSupport.register("13944440402", "相册");
		Album.upload("13944440402", 2);
		Activity album = Robolectric.buildActivity(MyPhotosActivity.class,
				new Intent().putExtra("username", "13944440402")).setup().get();
		final GridView grid = (GridView) album.findViewById(R.id.gv_list);
		TestSupport.until(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 1);
		Intent intent = TestSupport.untilStarted(ShowPhotoActivity.class);

		ActivityController<ShowPhotoActivity> controller = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup();
		Activity viewer = controller.get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photos);
		final TextView title = (TextView) viewer.findViewById(R.id.tv_title);
		// The grid tap at 1 opens page 1. The title is page plus one over the count.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", title.getText().toString());
		pager.setCurrentItem(0);
		assertEquals("1/2", title.getText().toString());
		// The id is cut out of the JSON text by splitting. For text containing "id":"7", piece 1
		// after the first split starts with 7", and the second split leaves 7.
		String shown = TestSupport.api("m=UserPhoto&a=photoList&username=13944440402").split("\"id\":\"")[1].split("\"")[0];

		viewer.findViewById(R.id.photo_delete).performClick();
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(0).performClick();
		TestSupport.until(() -> "1/1".equals(title.getText().toString()));
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(1, Album.onServer("13944440402"));
		assertFalse(TestSupport.api("m=UserPhoto&a=photoList&username=13944440402").contains("\"" + shown + "\""));
		// The viewer also raises MyPhotosActivity's static DELETEPHOTO flag.
		assertTrue(MyPhotosActivity.DELETEPHOTO);
		// turned: the viewer is made anew and keeps its photos
		viewer = controller.recreate().get();
		// The title is looked up again because the old reference belongs to the destroyed
		// instance.
		assertEquals("1/1", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
	}
}
