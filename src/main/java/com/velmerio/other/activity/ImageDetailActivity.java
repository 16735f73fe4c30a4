/*
 * Full-screen pager over the image addresses passed in the "imagelist" extra. It opens at the
 * index given by the "code" extra and shows a current/total counter. getView builds an
 * ImageDetailAdapter over the list, and onPageSelected keeps the counter in step as the user
 * pages.
 */
package com.velmerio.other.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.base.BaseActivity;
import com.velmerio.other.adapter.ImageDetailAdapter;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class ImageDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	ViewPager very_image_viewpager;
	TextView very_image_viewpager_text;
	private ArrayList<String> imageList;
	private ImageDetailAdapter adapter;
	int code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagedetail);
		PushAgent mPushAgent = PushAgent.getInstance(ImageDetailActivity.this);
		mPushAgent.onAppStart();
		getView();
	}

	private void getView() {
		very_image_viewpager_text = (TextView) findViewById(R.id.very_image_viewpager_text);
		very_image_viewpager = (ViewPager) findViewById(R.id.very_image_viewpager);
	   	// getExtras() is used without a null check, so the launching intent must carry both
	   	// extras.
	   	imageList = getIntent().getExtras().getStringArrayList("imagelist");
	   	code = getIntent().getExtras().getInt("code");
		adapter=new ImageDetailAdapter(this, imageList);
		very_image_viewpager.setAdapter(adapter);
		very_image_viewpager.setCurrentItem(code);
		very_image_viewpager.setOnPageChangeListener(this);
		very_image_viewpager.setEnabled(false);
		// The counter is one-based, so code 0 with four images shows "1/4".
		very_image_viewpager_text.setText((code + 1) + "/" + imageList.size());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// arg0 is the newly selected zero-based page index, shifted by one for display.
		very_image_viewpager_text.setText((arg0 + 1) + "/" + imageList.size());
		
	}

}
