/*
 * Robolectric test of the album screen across its whole flow. One photo is uploaded first, and the
 * screen shows it in its grid. Media, registered under the media store authority, serves three
 * inserted image paths to the picker. Two picked images are handed back as an activity result,
 * which the screen uploads before the test opens the viewer from the grid. The grid, the server's
 * photo list and BaseApplication.photos must all agree on three photos.
 */
package com.velmerio.photos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.application.BaseApplication;
import com.velmerio.my.activity.MultiImageSelectorActivity;
import com.velmerio.my.activity.MyPhotosActivity;
import com.velmerio.my.activity.ShowPhotoActivity;

/** My photos: the album from the server, adding picked images, opening the viewer. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotosTest {

	/** The device's media store: the images inserted into it. */
	public static class Media extends ContentProvider {
		/**
		 * Kept newest first: insert adds at index 0, so a query returns the paths in reverse order
		 * of insertion.
		 */
		List<String> paths = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			paths.add(0, values.getAsString(MediaStore.Images.Media.DATA));
			return uri;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Selection, arguments and order are ignored. Each row carries one value, so the
			// projection must have exactly one column or MatrixCursor rejects the row.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		/**
		 * The test never deletes or updates media, so these report no type and zero rows.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void showsTheAlbumAddsTwoPickedImagesAndOpensTheViewer() throws Exception {
		TestSupport.register("13944440401", "相册");
		Album.upload("13944440401", 1);
		Activity screen = Robolectric.buildActivity(MyPhotosActivity.class,
				new Intent().putExtra("username", "13944440401")).setup().get();
		final GridView grid = (GridView) screen.findViewById(R.id.gv_list);
		TestSupport.until(() -> grid.getAdapter().getCount() == 1);
		View cell = grid.getChildAt(0);
		// The image fills its cell's full height.
		assertEquals(cell.findViewById(R.id.img_picture).getHeight(), cell.getHeight());

		// Registered before the inserts below and before the picker queries the media store.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media());
		for (int i = 0; i < 3; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, TestSupport.image().getPath());
			screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		screen.findViewById(R.id.photos_add).performClick();
		Intent pick = TestSupport.untilStarted(MultiImageSelectorActivity.class);
		// The album asks the picker to allow up to nine images.
		assertEquals(9, pick.getIntExtra("max_select_count", 0));
		Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
		GridView images = (GridView) picker.findViewById(R.id.gv_images);
		assertEquals(3, images.getAdapter().getCount());
		// Selects the first two of the three images; done returns their two paths in "list".
		images.performItemClick(null, 0, 0);
		images.performItemClick(null, 1, 1);
		picker.findViewById(R.id.btn_done).performClick();
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals(2, picked.getStringArrayListExtra("list").size());

		// The pick intent is passed back as the request, with RESULT_OK and the picked paths.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked);
		TestSupport.untilToast("上传成功");
		// One photo already on the server plus two uploaded gives 3, both in the grid and on the
		// server.
		TestSupport.until(() -> grid.getAdapter().getCount() == 3);
		assertEquals(3, Album.onServer("13944440401"));

		grid.performItemClick(null, 2, 2);
		Intent viewer = TestSupport.untilStarted(ShowPhotoActivity.class);
		// Tapping index 2 passes position 2 and hands all three photos over in
		// BaseApplication.photos.
		assertEquals(2, viewer.getIntExtra("position", -1));
		assertEquals(3, ((List<?>) BaseApplication.photos).size());
	}
}
