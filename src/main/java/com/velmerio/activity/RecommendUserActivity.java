/*
 * Lets the user write a recommendation of at most 140 characters for the username passed in the
 * starting intent. It then posts that text with the current user, city and province to the
 * resource service. The response code goes to a handler: 1 shows success, sets result 1000 with
 * the starting intent and finishes, while any other code shows an already-recommended message and
 * keeps the screen open.
 */
package com.velmerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velmerio.R;
import com.velmerio.utils.UIUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendUserActivity extends Activity{
	private View btn_title_left;
	private String username,Provinceid,cityid,resourcename;
	private EditText signature;
	private Button btn_title_right;
	private TextView tv_title;
	private Intent intent;
	/**
	 * what == 1 means the post succeeded; every other value is treated as already recommended.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1) {
				UIUtils.MakeText("推荐成功");
				setResult(1000, intent);
				finish();
			}else{
				UIUtils.MakeText("用户已推荐");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_follow);
		//父activity传递过来的数据
		intent=getIntent();
		// All four values come from the starting intent's extras, which must be present.
		username=getIntent().getExtras().getString("usernume");
		cityid=getIntent().getExtras().getString("cityid");
		resourcename=getIntent().getExtras().getString("resourcename");
		Provinceid=getIntent().getExtras().getString("Provinceid");
		btn_title_left = findViewById(R.id.actionsheet_share_QQ);
		tv_title = (TextView) findViewById(R.id.activity_active_detail_back);
		tv_title.setText("推荐语");
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		btn_title_right.setText("完成");
		signature = (EditText) findViewById(R.id.status);
		signature.setHint("填写推荐语");
		signature.addTextChangedListener(new TextWatcher() {
			// Holds the text as it was before the latest edit, so an over-long edit can be rolled
			// back.
			private String string;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				string = s.toString();
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Example: pasting 5 characters into 140 gives 145, so the text reverts to the
				// saved 140. The nested watcher call from setText then sees 140 and stops.
				if (s.length() > 140) {
					signature.setText(string);
					Toast.makeText(RecommendUserActivity.this, "您输入的总字符数不能超过140个",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty text is rejected; whitespace-only text is still sent.
				if(signature.getText().toString().equals("")){
                    UIUtils.MakeText("请填写推荐语");
				}else{
					addNorecommend(signature.getText().toString(),username);
				}
			}
		});
	}
	//推荐用户
	public void addNorecommend(String memo,String name){
		String url = "http://app.example/index.php?g=api&m=UserResource&a=addFirstResource";
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("username",UIUtils.getUsername());
		rp.addBodyParameter("berecommend",name);
		rp.addBodyParameter("memo",memo);
		rp.addBodyParameter("city",  cityid);
		rp.addBodyParameter("province",Provinceid);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST,url,rp,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error,String msg) {
				UIUtils.MakeText("网络连接失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only a non-null body is parsed; a JSON error is just logged, leaving the screen
				// unchanged.
				if (responseInfo.result != null) {
					JSONObject object = null;
					try {
						object = new JSONObject(responseInfo.result);
						int code = object.getInt("code");
						if (code == 1) {
							handler.sendEmptyMessage(1);
						} else {//已推荐
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * 返回上一级
	 * @param view
	 */
	public void up(View view){
	    // Closes the screen without setting a result.
	    finish();
	}
}
