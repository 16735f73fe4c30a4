/*
 * Shows another user's profile card, looked up by the "username" extra on the launching intent.
 * onCreate inflates the layout, injects the annotated views, builds the avatar image options and
 * then starts the lookup. iniUserInfo sends a GET request, and its success callback parses the
 * JSON into OtherUserInfo. It then fills the name, height, age and city texts, swaps the gender
 * icon and loads the photo from the uploads path.
 */
package com.velmerio.userinfo.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.bean.OtherUserInfo;
import com.velmerio.json.OtherUserJson;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class Share_Activity extends Activity {

	// 用户姓名
	@ViewInject(R.id.commend_my)
	private TextView realname;
	// 用户身高
	@ViewInject(R.id.recommto_pull_list)
	private TextView height;
	// 用户年龄
	@ViewInject(R.id.my_friend_group_nume)
	private TextView age;
	// 用户所在城市
	@ViewInject(R.id.activity_registeracconuntno_gender_man)
	private TextView city;
	// 用户头像
	@ViewInject(R.id.recommentdtomy)
	private XCRoundImageViewByXfermode photo;
	@ViewInject(R.id.activity_registeracconuntno_gender_woman)
	private TextView tuijianyu;
	// 用户性别
	@ViewInject(R.id.my_active_relative)
	private ImageView gender;
	/**
	 * Built once in onCreate and reused for the avatar: cached in memory and on disk, with the
	 * same placeholder drawable for loading, empty URI and failure.
	 */
	private DisplayImageOptions options;
	/**
	 * Sent as the "username" query parameter; it is null if the intent carries no such extra.
	 */
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registeracconuntno_0);
		// Must follow setContentView so the annotated fields resolve against the inflated layout;
		// before this they are null.
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();

		username = this.getIntent().getStringExtra("username");

		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.myfriend_woman)
				.showImageForEmptyUri(R.drawable.myfriend_woman)
				.showImageOnFail(R.drawable.myfriend_woman)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Runs after options is built, because the asynchronous success callback passes options to
		// the image loader.
		iniUserInfo();
	}

	private void iniUserInfo() {
		String url = "http://api.social-app.example/index.php?g=api&m=userservice&a=userview&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();

		params.put("username", username);
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("个人资料", response + "");
				OtherUserInfo otheruserinfo = OtherUserJson
						.getOtheruserinfo(response);
				// When parsing yields null, every view keeps its layout default.
				if (otheruserinfo != null) {

					city.setText(otheruserinfo.cityname);
					// A height of 170 is shown as "170cm".
					height.setText(otheruserinfo.height + "cm");
					realname.setText(otheruserinfo.realname);
					age.setText(otheruserinfo.age);
					// Only a gender of "0" swaps the icon; any other value leaves the layout's
					// default image.
					if (otheruserinfo.getGender().equals("0")) {
						gender.setImageResource(R.drawable.recording_hint_bg);

					}
					ImageLoader.getInstance().displayImage(
							"http://api.social-app.example/uploads/"
									+ otheruserinfo.photo + "", photo,
							options);

				}

			}

		});
	}

	/**
	 * Only passes the save label to UIUtils.MakeText; nothing is sent or stored here.
	 */
	public void next(View v) {
		UIUtils.MakeText("保存");
	}

}
