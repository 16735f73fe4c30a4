/*
 * Shows a pager over the image list passed in the "imagelist" extra, opening on the index given in
 * "code". A text counter of the form position/total is kept in step by onPageSelected.
 */
package com.velmerio.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.other.adapter.ImageDetailAdapter;
import com.velmerio.base.BaseActivity;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * 图片的详情显示
 * 
 */
public class ImageDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	ViewPager very_image_viewpager;
	private ArrayList<String> imageList;
	private ImageDetailAdapter adapter;
	TextView very_image_viewpager_text;
	int code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_her_resource_heard);
		PushAgent.getInstance(this).onAppStart();
		getView();

	}

	/*
	 * 获取各类控件以及其他
	 */
	private void getView() {
		very_image_viewpager_text = (TextView) findViewById(R.id.more);
		very_image_viewpager = (ViewPager) findViewById(R.id.bar_bottom);
		 // The starting intent must carry extras with both keys, or the calls below throw.
		 imageList = getIntent()
		 .getExtras().getStringArrayList("imagelist");
		code = getIntent().getExtras().getInt("code");
		adapter = new ImageDetailAdapter(ImageDetailActivity.this,
				imageList);
		very_image_viewpager.setAdapter(adapter);
		very_image_viewpager.setCurrentItem(code);
		very_image_viewpager.setOnPageChangeListener(this);
		very_image_viewpager.setEnabled(false);
		// The counter is 1-based: code + 1 is added as integers before string concatenation, so
		// code 0 with five images reads "1/5".
		very_image_viewpager_text.setText(code + 1 + "/" + imageList.size());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		very_image_viewpager_text.setText(arg0 + 1 + "/" + imageList.size());
	}
}
