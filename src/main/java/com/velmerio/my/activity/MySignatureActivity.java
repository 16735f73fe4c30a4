/*
 * Lets the logged-in user view and edit a personal signature. On creation the current signature is
 * fetched and shown with smiley rendering, and a text watcher keeps the field at 140 characters or
 * fewer. Saving compares the field with qianming, the last loaded value, so unchanged text is
 * never sent. A successful save request sets the application's UpdateInfo flag and closes the
 * screen when the server answers code "1".
 */
package com.velmerio.my.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

/**
 * 设置签名
 */
public class MySignatureActivity extends Activity {
	/**
	 * qianming is the signature as loaded from the server; if loading fails it stays null, and any
	 * text then counts as changed.
	 */
	private String qianming ,username;
	DialogProgress dp;
	@ViewInject(R.id.signature)
	private EditText signature ;
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysignature);
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();
		username=UIUtils.getUsername();
		dp=new DialogProgress(this,R.style.ColaProgress);
		signature.addTextChangedListener(new TextWatcher() {
			// A snapshot taken before each edit so an edit over the limit can be reverted.
			private String textBefore;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				textBefore=s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, pasting text that brings the length to 150 restores the previous
				// text; that restore fires the watcher again but passes, since the old text was
				// accepted before.
				if(s.length()>140){//超过140个字符时恢复为修改前的文本
					signature.setText(SmileUtils.getSmiledText(MySignatureActivity.this, textBefore));
					// Keeps the caret at the end after the text is replaced.
					signature.setSelection(signature.getText().length());
					Toast.makeText(MySignatureActivity.this, "您输入的总字符数不能超过140个", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//获取当前登录人的个性签名界面回显
		loadSignature(username);
	}

	/**
	 * 获取当前登录人的个性签名界面回显
	 */
	private void loadSignature(String username) {
		dp.show();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("username", username);
		String root="http://app-server.example/index.php?g=api&m=UserSignature&a=signatureList";
		HttpUtils httpUtils=UIUtils.getHttpuUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, root, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String s) {
				dp.dismiss();
				UIUtils.MakeText("连接失败！");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dp.dismiss();
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					String code=object.getString("code");
					// The code is read and compared as a string, unlike the footprint list, which
					// reads an int.
					if(code.equals("1")){//查询成功
						JSONObject data_signature=object.getJSONObject("data");
						qianming=(String) data_signature.get("signature");
						signature.setText(SmileUtils.getSmiledText(MySignatureActivity.this, qianming));
					    signature.setSelection(qianming.length());
					}else{
						UIUtils.MakeText("获取签名失败");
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
	/**
	 * Bound as a click handler for a view; unchanged text only produces a hint.
	 */
	public void next(View view){
		String qianming_new=signature.getText().toString();
		if(qianming_new.equals(qianming)){
			UIUtils.MakeText("请修改签名了再保存！");
		}else{
			saveSignature(qianming_new);
		}
	}
	/**
	 * 保存当前登录人的签名
	 */
	private void saveSignature(String qianming_new) {
		dp.show();
		String up="http://app-server.example/index.php?g=api&m=UserSignature&a=addSignature";
		RequestParams params =new RequestParams();
		params.addQueryStringParameter("username", username);
		// The new signature travels as a query parameter of a GET request.
		params.addQueryStringParameter("signature",qianming_new);
		HttpUtils upload=UIUtils.getHttpuUtils();
		upload.send(HttpRequest.HttpMethod.GET, up, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UIUtils.MakeText("请求网络失败");
				dp.dismiss();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// Set on any successful response, before the code is checked.
				BaseApplication.UpdateInfo=true;
				try{
					dp.dismiss();
					JSONObject up_object=new JSONObject(response.result);
					String code=up_object.getString("code");
					if(code.equals("1")){
						UIUtils.MakeText("修改成功");
						finish();
					}else{
						UIUtils.MakeText("修改失败");
					}
				}catch(Exception e){
					new RuntimeException(e);
				}
			}
		});
	}
	/**
	 * Repeats the check in next() for the positive button; the negative button only closes the
	 * dialog.
	 */
	private DialogInterface.OnClickListener dialogButtonClickListener=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which)
			{
			case DialogInterface.BUTTON_POSITIVE:					
				dialog.dismiss();
				String qianming_new=signature.getText().toString();
				if(qianming_new.equals(qianming)){
					UIUtils.MakeText("请修改签名了再保存！");
				}else{		
					saveSignature(qianming_new);
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}
		}
	};
	@Override  
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
