/*
 * Shows one image per file name in the list. A tap opens ImageDetailActivity with the whole list
 * and the tapped position.
 */
package com.velmerio.active.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmerio.R;
import com.velmerio.base.MyBaseAdapter;
import com.velmerio.other.activity.ImageDetailActivity;
import com.velmerio.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态中的图片九宫格，点击图片打开图片详情
 */
public class PhotosAdapter extends MyBaseAdapter<String> {

	private Context context;

	public PhotosAdapter(Context context, List<String> list) {
		super(list);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled cells are reused; only new ones are inflated.
			convertView = UIUtils.inflate(R.layout.item_photo2);
		}
		ImageView img_picture = (ImageView) convertView.findViewById(R.id.img_picture);
		// The loading placeholder is set on the shared BitmapUtils before each display.
		UIUtils.getBitmapUtils().configDefaultLoadingImage(R.drawable.smallloadinng);
		UIUtils.getBitmapUtils().display(img_picture, "http://friend.example/uploads/" + list.get(position));
		// A new listener is set on every bind, so a recycled cell always opens at its current
		// position.
		img_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageDetailActivity.class);
				// The list is copied into an ArrayList because this extra needs that type; the
				// position goes under "code".
				intent.putStringArrayListExtra("imagelist", new ArrayList<String>(list));
				intent.putExtra("code", position);
				// Starting an activity from a context that may not be an Activity needs the
				// new-task flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
