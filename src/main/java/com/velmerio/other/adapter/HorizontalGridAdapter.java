package com.velmerio.other.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velmerio.R;
import com.velmerio.bean.PhotosBean;
import com.velmerio.utils.UIUtils;

import java.util.List;

/**
 * 个人主页横向相册的缩略图
 */
public class HorizontalGridAdapter extends BaseAdapter {

	private List<PhotosBean> list;

	public HorizontalGridAdapter(List<PhotosBean> list, Context context, int type) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = UIUtils.inflate(R.layout.item_photo2);
		}
		UIUtils.getBitmapUtils().configDefaultLoadingImage(R.drawable.smallloadinng);
		UIUtils.getBitmapUtils().display(convertView, "http://server.example/uploads/" + list.get(position).getUrl());
		return convertView;
	}
}
