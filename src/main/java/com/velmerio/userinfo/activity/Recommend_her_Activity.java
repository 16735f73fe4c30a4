/*
 * Lets the current user write a recommendation for another user. Views are bound by
 * ViewUtils.inject from the @ViewInject fields. onResume refetches the target's nickname and photo
 * each time the screen becomes visible. next sends the memo with the logged-in user as recommender
 * and the target as berecommend.
 */
package com.velmerio.userinfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.utils.UIUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class Recommend_her_Activity extends Activity{

	/**
	 * The user being recommended, read from the intent's username extra.
	 */
	private String username;
	@ViewInject(R.id.signature)
	private ImageView photo;
	@ViewInject(R.id.viewPager)
	private EditText puttext;
	@ViewInject(R.id.activity_active_detail_back)
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_photos);
		// Must follow setContentView so the annotated fields can be found in the inflated layout.
		ViewUtils.inject(this);
		PushAgent.getInstance(Recommend_her_Activity.this).onAppStart();
		username = getIntent().getStringExtra("username");
		
	}
	protected void onResume() {
		initData();
		super.onResume();
	}
	private void initData() {
		RequestParams params = new RequestParams();
		String url = "http://server.example/index.php?g=api&m=userservice&a=userview&secret=YOUR_SECRET";
		params.addQueryStringParameter("username", username);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UIUtils.MakeText("连接失败");
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject result = new JSONObject(arg0.result);
							// The data value is a nested JSON object read as a string, then parsed
							// for nickname and photo.
							String data = result.getString("data");
							String nickname = new JSONObject(data).getString("nickname");
							String  photopath= new JSONObject(data).getString("photo");
							
							BitmapUtils bitmapUtils = UIUtils.getBitmapUtils();
							String uri = "http://server.example/uploads/"+ photopath;
							bitmapUtils.display(photo, uri);
							// An empty nickname leaves the title's current text in place.
							if(!TextUtils.isEmpty(nickname)){
								tv_title.setText(nickname);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	
	public void up(View view){
		finish();
	}
	public void next(View view){
		String memo = puttext.getText().toString();
		// An empty memo stops here with a prompt, before any request is sent.
		if(TextUtils.isEmpty(memo)){
			UIUtils.MakeText("请输入推荐语！");
			return;
		}else{
			String url = "http://server.example/index.php?g=api&m=UserResource&a=addFirstResource";
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("username", UIUtils.getUsername());
			params.addQueryStringParameter("berecommend", username);
			params.addQueryStringParameter("memo", memo);
			UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							UIUtils.MakeText("连接失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								JSONObject result = new JSONObject(arg0.result);
								int code = Integer.parseInt(result.getString("code"));
								// Code 1 means the recommendation was saved and the screen closes;
								// any other code is reported as a repeat recommendation and the
								// screen stays open.
								if(code==1){
									UIUtils.MakeText("推荐成功");
									finish();
								}else{
									UIUtils.MakeText("重复推荐");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
}
