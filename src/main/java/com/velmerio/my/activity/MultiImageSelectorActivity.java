/*
 * Lets the user pick up to a limit of gallery images and returns their file paths. onCreate loads
 * every image path from the media store into images, newest first. Each tap toggles a path in
 * selected, then redraws the grid and the count on the done button. done hands selected back under
 * "list" only when it is not empty.
 */
package com.velmerio.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.velmerio.R;
import com.velmerio.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片界面：从手机相册中选择一张或多张图片，返回它们的路径（"list"）
 */
public class MultiImageSelectorActivity extends Activity implements AdapterView.OnItemClickListener {

	private GridView gv_images;
	private Button btn_done;
	/**
	 * File paths of all gallery images in grid order; a grid position is an index into this list.
	 */
	private List<String> images = new ArrayList<String>();
	/**
	 * Chosen paths in the order they were tapped; this is the list returned to the caller.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private ImageAdapter adapter = new ImageAdapter();
	/**
	 * Limit read from the "max_select_count" extra, 9 when absent.
	 */
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_image_selector);
		gv_images = (GridView) findViewById(R.id.gv_images);
		btn_done = (Button) findViewById(R.id.btn_done);
		maxCount = getIntent().getIntExtra("max_select_count", 9);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
			cursor.close();
		}
		gv_images.setAdapter(adapter);
		gv_images.setOnItemClickListener(this);
		showCount();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = images.get(position);
		// A second tap on a chosen image removes it even when the limit is reached. A new pick
		// past the limit only shows a toast and changes nothing: with maxCount 9 and 9 chosen, a
		// tenth image is refused.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= maxCount) {
			UIUtils.MakeText("最多选择" + maxCount + "张图片");
			return;
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		btn_done.setText("完成(" + selected.size() + "/" + maxCount + ")");
	}

	public void up(View view) {
		finish();
	}

	public void done(View view) {
		if (selected.size() > 0) {
			// With nothing chosen no result is set, so the caller sees the default cancelled
			// result.
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("list", selected));
		}
		finish();
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = UIUtils.inflate(R.layout.item_multi_image);
			}
			String path = images.get(position);
			UIUtils.getBitmapUtils().display((ImageView) convertView.findViewById(R.id.img_image), "file://" + path);
			((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(selected.contains(path));
			return convertView;
		}
	}
}
