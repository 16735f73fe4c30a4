/*
 * Shows a shared list of photos in a pager, starting at the tapped one and labelling the current
 * page as index/total. The list comes from BaseApplication.photos and the start page from the
 * "position" extra, defaulting to 0.
 */
package com.velmerio.other.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.PhotosBean;
import com.velmerio.other.adapter.ImageDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看他人的相册：从点击的那张开始翻页
 */
public class UserPhots_Activity extends Activity implements ViewPager.OnPageChangeListener {

	private List<PhotosBean> mDatas;
	private TextView tv_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagedetail);
		// The shared static list must be filled before this screen starts.
		mDatas = (List<PhotosBean>) BaseApplication.photos;
		int position = getIntent().getIntExtra("position", 0);
		tv_index = (TextView) findViewById(R.id.very_image_viewpager_text);
		ViewPager photos = (ViewPager) findViewById(R.id.very_image_viewpager);
		List<String> names = new ArrayList<String>();
		for (PhotosBean photo : mDatas) {
			// Removing "_thumb" turns each thumbnail name into the full-size image name given to
			// the pager.
			names.add(photo.getUrl().replace("_thumb", ""));
		}
		photos.setAdapter(new ImageDetailAdapter(this, names));
		photos.setCurrentItem(position);
		photos.setOnPageChangeListener(this);
		// The listener is set after setCurrentItem, so the first label is written by this direct
		// call.
		onPageSelected(position);
	}

	@Override
	public void onPageSelected(int position) {
		// The label is 1-based: position 0 of 5 reads "1/5".
		tv_index.setText((position + 1) + "/" + mDatas.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
