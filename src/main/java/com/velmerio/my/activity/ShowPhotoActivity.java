/*
 * Full-screen pager over a photo list handed in through a static field on BaseApplication,
 * starting at an index from the intent, with an "n/total" title kept in step with the current
 * page. The list and current index are saved in instance state and restored on recreation instead
 * of reading the static field, which is cleared once read. A confirmed delete sends the current
 * photo's id to the server. On success the photo is removed, the index steps back, the adapter is
 * reattached, and a static flag plus result code 102 inform the calling screen.
 */
package com.velmerio.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.photoview.PhotoView;
import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.PhotosBean;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.actionSheet.ActionSheetDialog;
import com.velmerio.view.actionSheet.ActionSheetDialog.OnSheetItemClickListener;
import com.velmerio.view.actionSheet.ActionSheetDialog.SheetItemColor;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPhotoActivity extends Activity {

	DialogProgress dp;
	private List<PhotosBean> mDatas;
	private MyPageAdapter myPageAdapter;
	@ViewInject(R.id.photos)
	private ViewPager photos;
	private int position;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showphoto);
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();

		Intent intent = getIntent();
		// A saved index takes precedence over the intent extra, which defaults to 0.
		position = savedInstanceState != null ? savedInstanceState.getInt("position") : intent.getIntExtra("position", 0);
		username = intent.getStringExtra("username");
		dp = new DialogProgress(this, R.style.ColaProgress);

		// photo list handed over by the calling screen, or kept across a recreation
		mDatas = savedInstanceState != null ? (List<PhotosBean>) savedInstanceState.getSerializable("photos") : (List<PhotosBean>) BaseApplication.photos;
		// Cleared once read; a recreated instance gets its list from saved state instead.
		BaseApplication.photos = null;
		myPageAdapter = new MyPageAdapter();
		if (myPageAdapter != null) {
			photos.setAdapter(myPageAdapter);
		}
		// Set after the adapter is attached so the starting index falls within the page count.
		photos.setCurrentItem(position);
		photos.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The title is one-based, so page 0 of 5 shows "1/5"; the field update keeps
				// deletePhoto and saved state pointed at the visible photo.
				tv_title.setText((position + 1) + "/" + mDatas.size());
				ShowPhotoActivity.this.position = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// The listener is attached after the initial setCurrentItem, so it does not run for the
		// starting page; the title for that page is set here instead.
		tv_title.setText((position + 1) + "/" + mDatas.size());
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies into an ArrayList so the stored value is a Serializable list whatever the
		// concrete type of mDatas.
		outState.putSerializable("photos", new ArrayList<PhotosBean>(mDatas));
		outState.putInt("position", position);
	}

	public void up(View view) {
		ShowPhotoActivity.this.finish();
	}

	/**
	 * Opens a confirmation sheet whose single item deletes the photo currently shown.
	 */
	public void next(View view) {
		new ActionSheetDialog(this).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("确定", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						deletePhoto();
					}
				}).show();
	}

	private void deletePhoto() {
		dp.show();
		RequestParams requestParams = new RequestParams();
		PhotosBean photosBean = null;
		// An index outside the list ends the method before any request is sent.
		try {
			photosBean = mDatas.get(position);
		} catch (Exception e) {
			return;
		}

		requestParams.addQueryStringParameter("id", photosBean.getId());
		HttpUtils http = new HttpUtils();
		// 3-second timeout, and a cache expiry of 0 so this GET is not answered from the HTTP
		// cache.
		http.configTimeout(3000);
		http.configCurrentHttpCacheExpiry(0);
		String path = "http://app.example" + "/index.php?g=api&m=UserPhoto&a=deletePhoto";
		final PhotosBean finalPhotosBean = photosBean;
		http.send(HttpMethod.GET, path, requestParams, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dp.dismiss();
				UIUtils.MakeText("网络连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dp.dismiss();
				String code;
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					code = object.getString("code");
					if (code.equals("1")) {
						// Removes by the object captured when the request started rather than by
						// index, so paging during the request still removes the deleted photo.
						mDatas.remove(finalPhotosBean);
						if (mDatas.size() == 0) {
							finish();
						}
						// Steps back one unless already at 0; deleting index 3 of 5 leaves index 2
						// showing "3/4", while deleting index 0 keeps index 0, now the next photo.
						position = position <= 0 ? position : position - 1;
						// Reattaching the adapter makes the pager rebuild its pages from the
						// shortened list.
						photos.setAdapter(myPageAdapter);
						photos.setCurrentItem(position);
						tv_title.setText((position + 1) + "/" + mDatas.size());

						MyPhotosActivity.DELETEPHOTO = true;
						setResult(102);
					} else {
						UIUtils.MakeText("删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	private class MyPageAdapter extends PagerAdapter {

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

			// Each page is a new PhotoView; tapping it closes the screen.
			ImageView imageView = new PhotoView(UIUtils.getContext());
			PhotosBean photosBean = mDatas.get(position);
			BitmapUtils bitmapUtils = UIUtils.getBitmapUtils();
			bitmapUtils.configDefaultLoadingImage(R.drawable.smallloadinng);
			// Every "_thumb" substring is removed from the stored path before it is joined to the
			// uploads address.
			String path = "http://app.example" + "/uploads/" + photosBean.getUrl().replace("_thumb", "");
			bitmapUtils.display(imageView, path);
			container.addView(imageView);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowPhotoActivity.this.finish();
				}
			});
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes exactly the view instantiateItem added, which isViewFromObject identifies by
			// reference.
			container.removeView((View) object);
		}

	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}
}
