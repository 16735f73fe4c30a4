// Stand-in for xUtils' BitmapUtils (outside library not served): hands the loading on to Universal Image Loader.
package com.lidroid.xutils;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

	private int loadingImage;

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	/**
	 * Width and height are ignored; xUtils' BitmapUtils uses them to cap the decoded bitmap size.
	 */
	public BitmapUtils configDefaultBitmapMaxSize(int width, int height) {
		return this;
	}

	public <T extends View> void display(T view, String uri) {
		if (view instanceof ImageView) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
					.showImageOnFail(loadingImage).cacheInMemory(true).build();
			ImageLoader.getInstance().displayImage(uri, (ImageView) view, options);
		}
	}
}
