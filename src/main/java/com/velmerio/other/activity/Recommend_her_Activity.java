/*
 * Shows one user's photo and nickname and lets the signed-in user send a recommendation text for
 * them. onCreate binds the annotated views and reads the target's "username" extra. onResume
 * reloads the profile every time the screen returns to the front. next() checks the text and sends
 * the recommendation, and only a reply code of 1 closes the screen.
 */
package com.velmerio.other.activity;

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

/*
 * 推荐她页面
 */
public class Recommend_her_Activity extends Activity  {
	/**
	 * The three annotated fields are filled by ViewUtils.inject in onCreate and stay null until
	 * that call.
	 */
	@ViewInject(R.id.activity_recommend_her_photo)//资料照片
	private ImageView photo;
	@ViewInject(R.id.tv_title)//昵称
	private TextView tv_title;
	@ViewInject(R.id.activity_recommend_her_puttext)//推荐语输入框
	private EditText puttext;
	private String username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_her);
		// Injection looks up the annotated ids in the layout, so it must run after setContentView.
		ViewUtils.inject(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// 推送数据统计
		mPushAgent.onAppStart();
		// Both requests use this target username, and it is set before the first onResume fetch
		// runs.
		username = getIntent().getStringExtra("username");
	}
	@Override
	protected void onResume() {
		// Runs on each return to the foreground, so the profile is fetched again each time, not
		// once.
		initData();
		super.onResume();
	}
	//初始化数据
	private void initData() {
		RequestParams params = new RequestParams();
		String url = "http://friend.example/index.php?g=api&m=userservice&a=userview&secret=YOUR_SECRET";
		params.addQueryStringParameter("username", username);//被推荐人的us（传过来的us）
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UIUtils.MakeText("连接失败");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					//用户资料
					String data = jsonObject.getString("data");
					String nickname = new JSONObject(data).getString("nickname");
					String photopath = new JSONObject(data).getString("photo");
					//资料照片
					BitmapUtils utils = UIUtils.getBitmapUtils();
					// The server gives a relative photo path, which is appended to the uploads
					// base.
					String url = "http://friend.example/uploads/" + photopath;
					utils.display(photo, url);
					//昵称
					if (!TextUtils.isEmpty(nickname)) {
						tv_title.setText(nickname);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	//回退
	public void up(View v) {
		finish();
	}
	public void next(View v) {
		//推荐语
		String mtext = puttext.getText().toString();
		//判断推荐语输入框是否为空
		if (TextUtils.isEmpty(mtext)) {
			UIUtils.MakeText("请输入推荐语！");
		}else{
			String url = "http://friend.example/index.php?g=api&m=UserResource&a=addFirstResource";
			RequestParams params = new RequestParams();
			// The sender is the signed-in user from UIUtils, and "berecommend" is the target from
			// the intent.
			params.addQueryStringParameter("username", UIUtils.getUsername());//我的us
			params.addQueryStringParameter("berecommend",username);//被推荐人的us（传过来的us）
			params.addQueryStringParameter("memo", mtext);//推荐语
			UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					UIUtils.MakeText("连接失败");
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject jsobj = new JSONObject(arg0.result);
						// org.json returns a numeric code as text, so "code":1 and "1" both give
						// 1. Any other number, such as 0, is reported as a repeat recommendation.
						String code = jsobj.getString("code");
						int codes = Integer.parseInt(code);
						if (codes == 1) {
							UIUtils.MakeText("推荐成功");
							// The screen stays open on any other code so the user can see the
							// message.
							finish();
						}else {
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
