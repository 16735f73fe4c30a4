/*
 * Pages through image names, one PhotoView per page. Each view loads the named upload from the
 * server and is removed when the pager discards its page.
 */
package com.velmerio.other.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.photoview.PhotoView;
import com.velmerio.R;
import com.velmerio.utils.UIUtils;

import java.util.List;

/**
 * 图片详情的翻页适配器：每页一张图片（文件名）
 */
public class ImageDetailAdapter extends PagerAdapter {

	private Context context;
	private List<String> list;

	public ImageDetailAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so a page matches only its own
		// view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new PhotoView(context);
		UIUtils.getBitmapUtils().configDefaultLoadingImage(R.drawable.smallloadinng);
		UIUtils.getBitmapUtils().display(imageView, "http://app.example/uploads/" + list.get(position));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Undoes the addView from instantiateItem, so pages the pager drops leave the container.
		container.removeView((View) object);
	}
}
