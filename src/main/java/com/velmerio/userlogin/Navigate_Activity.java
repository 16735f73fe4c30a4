/*
 * Shows a five-page image intro in a ViewPager and then opens FirstLogin_Activity. The next button
 * and swipes share position, the index of the page the button goes to next. The scroll-state
 * listener resyncs position after every swipe and uses misScrolled to detect a drag past the last
 * page. Each page is an image decoded from a raw resource and stretched to the screen size.
 */
package com.velmerio.userlogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmerio.R;
import com.velmerio.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

import java.io.InputStream;

public class Navigate_Activity extends Activity {

	private int[] navigates = { R.drawable.fist_log1, R.drawable.fist_log2, R.drawable.fist_log3, R.drawable.fist_log4, R.drawable.fist_log5, };
	/**
	 * Starts at 1 because page 0 is shown first.
	 */
	private int position = 1;
	// 用于判断在最后一页是否继续拖动
	private boolean misScrolled;
	@ViewInject(R.id.navigate_next)
	private View navigate_next;

	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;

	private MyPageAdapter myPageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigate);
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();
		myPageAdapter = new MyPageAdapter();
		if (myPageAdapter != null) {
			viewPager.setAdapter(myPageAdapter);
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				// On idle at the last page, misScrolled is still false only when a drag ended
				// without settling, meaning the user pulled past the end. That case leaves for
				// FirstLogin_Activity.
				case ViewPager.SCROLL_STATE_IDLE:
					// 相当于ViewPager的onScrollFinished事件
					if ((viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) && !misScrolled) {
						startActivity(new Intent(Navigate_Activity.this, FirstLogin_Activity.class));
						finish();
					}
					// Setting the flag means a later idle without a drag does not leave the
					// screen. position becomes the page after the current one, e.g. idle on page 2
					// sets it to 3.
					misScrolled = true;
					position = viewPager.getCurrentItem() + 1;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					misScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					misScrolled = true;
					break;
				}
			}
		});
		navigate_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// With five pages, the button leaves once position reaches 5, i.e. after page
					// 4 was shown. Otherwise it shows page position and then advances it by one.
					if (position > navigates.length - 1) {
						startActivity(new Intent(UIUtils.getContext(), FirstLogin_Activity.class));
						finish();
					}
					viewPager.setCurrentItem(position++);
				} catch (Exception e) {
					startActivity(new Intent(UIUtils.getContext(), FirstLogin_Activity.class));
					finish();
				}
			}
		});
	}

	private class MyPageAdapter extends PagerAdapter {
		// 获取屏幕的宽度
		Display mDisplay = getWindowManager().getDefaultDisplay();
		/**
		 * The display size is read once when the adapter is built, and used both for these layout
		 * params and for scaling.
		 */
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mDisplay.getWidth(), mDisplay.getHeight());

		@Override
		public int getCount() {
			return navigates.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison matches a view to its page.
			return arg0 == arg1;
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(Navigate_Activity.this);
			InputStream inputStream = getResources().openRawResource(navigates[position]);
			Bitmap original = BitmapFactory.decodeStream(inputStream);
			float width = original.getWidth();
			float height = original.getHeight();

			// 创建操作图片是用的matrix对象
			Matrix matrix = new Matrix();

			// 计算缩放比例
			float scaleWidth = ((float) mDisplay.getWidth() / width);
			// Width and height are scaled independently, so the aspect ratio follows the screen.
			// For example, a 540×960 image on a 1080×1920 screen gets 2.0 on both axes.
			float scaleHeight = ((float) mDisplay.getHeight() / height);

			// 设置图片放大的比例
			matrix.postScale(scaleWidth, scaleHeight);
			// 新建立对象并传入处理好的参数
			Bitmap bitmap = Bitmap.createBitmap(original, 0, 0, (int) width, (int) height, matrix, true);
			imageView.setImageBitmap(bitmap);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added to the container.
			container.removeView((View) object);
		}
	}
}
