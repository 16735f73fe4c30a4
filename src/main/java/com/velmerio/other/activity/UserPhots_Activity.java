package com.velmerio.other.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.photoview.PhotoView;
import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.PhotosBean;
import com.velmerio.utils.UIUtils;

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
		mDatas = (List<PhotosBean>) BaseApplication.o;
		int position = getIntent().getIntExtra("position", 0);
		tv_index = (TextView) findViewById(R.id.very_image_viewpager_text);
		ViewPager photos = (ViewPager) findViewById(R.id.very_image_viewpager);
		photos.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new PhotoView(UserPhots_Activity.this);
				UIUtils.getBitmapUtils().configDefaultLoadingImage(R.drawable.smallloadinng);
				UIUtils.getBitmapUtils().display(imageView,
						"http://server.example/uploads/" + mDatas.get(position).getUrl().replace("_thumb", ""));
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		photos.setCurrentItem(position);
		photos.setOnPageChangeListener(this);
		onPageSelected(position);
	}

	@Override
	public void onPageSelected(int position) {
		tv_index.setText((position + 1) + "/" + mDatas.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
