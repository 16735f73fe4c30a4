/*
 * Collects profile fields from the launching Intent, lets the user type a recommendation note of
 * up to 140 characters, and posts the note with those fields (and an image file when flagged) to
 * the server. When the reply's code is "1", it fetches the recommended user's profile with a GET
 * request and opens a share sheet with their nickname and photo path. The two requests run in
 * sequence: the profile lookup starts only from the post's success callback. A static field keeps
 * a reference to the most recently created instance.
 */
package com.velmerio.active.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velmerio.R;
import com.velmerio.bean.OtherUserInfo;
import com.velmerio.json.OtherUserJson;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.actionSheet.ActionSheet_Share;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息完成界面
 *
 */
public class PerfectInfoNextActivity extends Activity implements View.OnClickListener,DialogInterface.OnCancelListener {
    /**
     * Filled from Intent extras in initView and sent unchanged as body parameters by addRecommend;
     * a missing extra leaves the field null.
     */
    private String userName,nickName,sex,height,htprovince,htcity,Provinceid,cityid,school,company,job,imageFile,age;
    private RelativeLayout btn_title_left;
    private boolean file;
    private EditText perfect_next_mome;
    private View perfect_next_button;
	private OtherUserInfo otherUserInfo;
	/**
	 * Overwritten by each onCreate and never cleared here, so it points at the latest instance
	 * even after that instance finishes.
	 */
	public static PerfectInfoNextActivity perfectInfoNextActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.perfectinfo_next);
	perfectInfoNextActivity=this;
	initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
	userName=getIntent().getStringExtra("userName");
	nickName = getIntent().getStringExtra("nickName");
	sex = getIntent().getStringExtra("sex");
	height = getIntent().getStringExtra("height");

	htprovince = getIntent().getStringExtra("htprovince");
	htcity = getIntent().getStringExtra("htcity");
	school = getIntent().getStringExtra("school");
	company = getIntent().getStringExtra("company");
	job = getIntent().getStringExtra("job");
	// Defaults to false when the extra is absent; imageFile is read only when this is true, and
	// addRecommend attaches the file only in the same case, so the two stay in step.
	file=getIntent().getBooleanExtra("file", false);
	if(file){
	    imageFile=getIntent().getStringExtra("imageFile");
	}
	age = getIntent().getStringExtra("age");
	
	Provinceid=getIntent().getStringExtra("Provinceid");
	cityid=getIntent().getStringExtra("cityid");

	perfect_next_button=findViewById(R.id.perfect_next_button);
	perfect_next_mome=(EditText) findViewById(R.id.perfect_next_mome);
	btn_title_left=(RelativeLayout) findViewById(R.id.btn_title_left);

	perfect_next_button.setOnClickListener( new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		// The note must contain something besides spaces and line breaks, e.g. "  \n " strips to
		// "" and shows the prompt instead of posting; other whitespace such as tabs is not
		// stripped.
		if (!TextUtils.isEmpty(perfect_next_mome.getText().toString()) && !perfect_next_mome.getText().toString().replaceAll(" ", "").replace("\n","").equals("")) {
		    addRecommend();
		}else{
		    UIUtils.MakeText("请输入推荐语");
		}
	    }
	});
	
	btn_title_left.setOnClickListener( new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
	
	perfect_next_mome.addTextChangedListener(new TextWatcher() {
		private String string;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Snapshot of the text before each edit, used by afterTextChanged to roll the edit
			// back.
			string =s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An edit that pushes the length past 140 (e.g. pasting 10 characters into 135) is
			// undone by restoring the snapshot through SmileUtils, then the cursor is moved to the
			// end.
			if (s.length() > 140) {
				perfect_next_mome.setText(SmileUtils.getSmiledText(PerfectInfoNextActivity.this, string));
				perfect_next_mome.setSelection(perfect_next_mome.getText().length());
				Toast.makeText(PerfectInfoNextActivity.this, "您输入的总字符数不能超过140个",
						Toast.LENGTH_SHORT).show();		
			}
		}
	});
    }
    
    /**
     * Called only from the button after validation; the current user goes as username and the
     * recommended user as berecommend, while city and province are sent as ids and htcity and
     * htprovince as the received text.
     */
    public void addRecommend() {
	String url="http://app.example/index.php?g=api&m=UserResource&a=addSecondResource";
	RequestParams params=new RequestParams();

	params.addBodyParameter("username", UIUtils.getUsername());
	params.addBodyParameter("berecommend", userName);
	params.addBodyParameter("memo", perfect_next_mome.getText().toString());
	
	params.addBodyParameter("name", nickName);
	params.addBodyParameter("gender", sex);

	params.addBodyParameter("height", height);
	params.addBodyParameter("city", cityid);
	params.addBodyParameter("province", Provinceid);
	params.addBodyParameter("job", job);
	params.addBodyParameter("company", company);
	params.addBodyParameter("school", school);
	params.addBodyParameter("htcity", htcity);
	params.addBodyParameter("htprovince", htprovince);
	if (file) {
	    params.addBodyParameter("file", new File(imageFile));
	}
	params.addBodyParameter("birthday", age);
	UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	    @Override
	    public void onFailure(HttpException arg0, String arg1) {
		UIUtils.MakeText("网络连接失败");
	    }

	    @Override
	    public void onSuccess(ResponseInfo<String> arg0) {
		// A null body is ignored and a JSON parse failure is only printed, so neither case shows
		// the user anything; any code other than "1" shows the already-recommended message.
		if(arg0.result!=null){
		    Log.i("-----------tuijian", arg0.result);
		    try {
				JSONObject object=new JSONObject(arg0.result);
				if (object.getString("code").equals("1")) {
					UIUtils.MakeText("推荐成功");
					// Starts the profile lookup for the same recommended user, which leads to the
					// share sheet.
					initUserInfo(userName);
				}
				else {
					UIUtils.MakeText("此用户已推荐过");
				}
		    } catch (JSONException e) {
			e.printStackTrace();
			
		    }
		}
	    }
	});
    }
    /**
     * 初始化用户信息
     */
    private void initUserInfo(final String userNme) {
	// Sends the target username plus the current user as both interviewer and loginname; every
	// exception in parsing or showing the sheet, including a null body, is swallowed, so the sheet
	// simply does not appear.
	String urlString = "http://app.example/index.php?g=api&m=userservice&a=userview&secret=YOUR_SECRET";
	RequestParams params = new RequestParams();
	params.addQueryStringParameter("username", userNme);
	params.addQueryStringParameter("interviewer", UIUtils.getUsername());
	params.addQueryStringParameter("loginname", UIUtils.getUsername());
	UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString , params , new RequestCallBack<String>() {
	    @Override
	    public void onFailure(HttpException arg0, String arg1) {
		UIUtils.MakeText("请求网络失败!");
	    }
	    @Override
	    public void onSuccess(ResponseInfo<String> arg0) {
		JSONObject jsonObject;
		try {
		    jsonObject = new JSONObject(arg0.result);
		    otherUserInfo = OtherUserJson.getOtheruserinfo(jsonObject);
		    ActionSheet_Share.showSheet(PerfectInfoNextActivity.this, PerfectInfoNextActivity.this,
		    		4,userNme, otherUserInfo.getNickname(), "http://app.example/uploads/"
					+ otherUserInfo.photo);
			} catch (Exception e) {
			}
		}
	    });
    }
	/**
	 * Both interface methods are empty, so clicks or cancels delivered to the activity through
	 * these interfaces do nothing.
	 */
	@Override
	public void onClick(View arg0) {

	}
	@Override
	public void onCancel(DialogInterface arg0) {

	}

}
