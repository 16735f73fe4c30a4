/*
 * Lets the user write a recommendation note of up to 140 characters for the user named in the
 * "usernume" extra and posts it with the city and province ids. The network callback does not
 * touch the UI itself; it sends message 1 or 2 to the handler, which shows the outcome. On success
 * the activity returns result code 1000 to its caller, triggers a push through BaseTools.setPush
 * and closes.
 */
package com.velmerio.active.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velmerio.R;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendUserActivity extends Activity {

	private View btn_title_left;
	private TextView tv_title;
	private Button btn_title_right;
	private EditText signature;
	/**
	 * Read from getExtras() in onCreate, which must not be null, so the launching Intent needs its
	 * extras set.
	 */
	private String username,cityid,Provinceid;
	private String resourcename;
	private Intent intent;
	/**
	 * Message 1 is the success path; any other value, including 2, only shows the
	 * already-recommended text and keeps the screen open.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				UIUtils.MakeText("推荐成功");
				// Returns the same launching Intent unchanged as the result data.
				setResult(1000, intent);
				// Push of type "3" from the current user to the recommended user, sent before the
				// activity closes.
				BaseTools.setPush("3",UIUtils.getUsername(), username);
				finish();
			}else{
				UIUtils.MakeText("用户已推荐");
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysignature);
		intent = getIntent();
		username = getIntent().getExtras().getString("usernume");
		cityid = getIntent().getExtras().getString("cityid");
		resourcename = getIntent().getExtras().getString("resourcename");
		Provinceid = getIntent().getExtras().getString("Provinceid");
		
		btn_title_left = findViewById(R.id.btn_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("推荐语");
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		btn_title_right.setText("完成");
		signature = (EditText) findViewById(R.id.signature);
		signature.setHint("填写推荐语");
		 signature.addTextChangedListener(new TextWatcher() {
				private String string;
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					// Snapshot of the text before each edit, restored by afterTextChanged when the
					// limit is exceeded.
					string =s.toString();
				}

				@Override
				public void afterTextChanged(Editable s) {
					// An edit that makes the text longer than 140 characters is rolled back to the
					// snapshot, the cursor goes to the end and a toast explains the limit.
					if (s.length() > 140) {
						signature.setText(SmileUtils.getSmiledText(RecommendUserActivity.this, string));
						signature.setSelection(signature.getText().length());
						Toast.makeText(RecommendUserActivity.this, "您输入的总字符数不能超过140个",
								Toast.LENGTH_SHORT).show();		
					}
				}
		 });
		btn_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both an empty note and one that is only spaces and line breaks, such as "  \n",
				// show the same prompt and send nothing.
				String singnatureString = signature.getText().toString();
				if(!TextUtils.isEmpty(singnatureString)){
					if (!singnatureString.replace(" ", "").replace("\n","").equals("")) {
						addNorecommend(signature.getText().toString(),username);
					}else{
						UIUtils.MakeText("请填写推荐语");
					}
				}else{
					UIUtils.MakeText("请填写推荐语");
				}
				
				
			}
		});
	}
	
	/**
	 * Posts the current user as username, beUserName as berecommend, the note, and the ids read
	 * from the Intent.
	 */
	public void addNorecommend(String mome,String beUserName) {
		String url = "http://app.example/index.php?g=api&m=UserResource&a=addFirstResource";
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", UIUtils.getUsername());
		params.addBodyParameter("berecommend", beUserName);
		params.addBodyParameter("memo", mome);
		params.addBodyParameter("city", cityid);
		params.addBodyParameter("province", Provinceid);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UIUtils.MakeText("网络连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0.result != null) {
							try {
								JSONObject object = new JSONObject(arg0.result);
								// A missing or non-numeric code throws JSONException, which is
								// only printed, so no message is sent and the user sees nothing.
								int code = object.getInt("code");
								if ( code== 1) {
									handler.sendEmptyMessage(1);
								} else {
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
	 * Closes without calling setResult, so the caller receives the default canceled result rather
	 * than 1000.
	 */
	public void up(View v) {
		finish();
	}

}
