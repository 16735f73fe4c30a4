/*
 * Fills a horizontal photo strip with thumbnails, loading each photo's url from the upload server
 * into a recycled row view.
 */
package com.velmerio.other.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmerio.R;
import com.velmerio.base.MyBaseAdapter;
import com.velmerio.bean.PhotosBean;
import com.velmerio.utils.UIUtils;

import java.util.List;

/**
 * 个人主页横向相册的缩略图
 */
public class HorizontalGridAdapter extends MyBaseAdapter<PhotosBean> {

	public HorizontalGridAdapter(List<PhotosBean> list, Context context, int type) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = UIUtils.inflate(R.layout.item_photo2);
		}
		// The placeholder is set on the shared BitmapUtils, so it applies to every later load that
		// uses that instance.
		UIUtils.getBitmapUtils().configDefaultLoadingImage(R.drawable.smallloadinng);
		UIUtils.getBitmapUtils().display(convertView.findViewById(R.id.img_picture), "http://server.example/uploads/" + list.get(position).getUrl());
		return convertView;
	}
}
