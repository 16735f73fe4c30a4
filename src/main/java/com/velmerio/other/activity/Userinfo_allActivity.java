/*
 * Shows the full profile of the user named by the "username" extra. onCreate reads the name and
 * wires the back button, then initUserInfo requests the profile by HTTP GET. The JSON reply is
 * turned into an OtherUserInfo, whose fields and vcard section fill the text views. Coded values
 * such as gender and relationship status are mapped to display text, and empty optional fields
 * leave the layout's own text in place.
 */
package com.velmerio.other.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.bean.OtherUserInfo;
import com.velmerio.json.OtherUserJson;
import com.velmerio.utils.HttpUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class Userinfo_allActivity extends Activity{

	@ViewInject(R.id.btn_title_left)
	private View btn_title_left;
	@ViewInject(R.id.her_all_name)
	private TextView her_all_name;

	@ViewInject(R.id.her_all_sex)
	private TextView her_all_sex;

	@ViewInject(R.id.her_all_feelstatus)
	private TextView her_all_feelstatus;

	@ViewInject(R.id.her_all_year)
	private TextView her_all_year;

	@ViewInject(R.id.her_all_Star)
	private TextView her_all_Star;

	@ViewInject(R.id.her_all_height)
	private TextView her_all_height;

	@ViewInject(R.id.her_all_homecity)
	private TextView her_all_homecity;

	@ViewInject(R.id.her_all_nowcity)
	private TextView her_all_nowcity;

	@ViewInject(R.id.her_all_school)
	private TextView her_all_school;

	@ViewInject(R.id.her_all_company)
	private TextView her_all_company;

	@ViewInject(R.id.her_all_job)
	private TextView her_all_job;
	private OtherUserInfo otherUserInfo;
	private OtherUserInfo.Vcard vCard;
	private String username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_allactivity);
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart(); // 统计应用启动数据
		// Requires the launching intent to carry extras; getExtras() returns null when there are
		// none.
		username = getIntent().getExtras().getString("username");
		// btn_title_left is injected from the same id, so this listener is replaced by the one set
		// below; both of them finish the activity.
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		initUserInfo(username);
		btn_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Userinfo_allActivity.this.finish();
			}
		});
	}
	private void initUserInfo(String username) {

		String urlString = "http://server.example/index.php?g=api&m=userservice&a=userview&secret=YOUR_SECRET";

		RequestParams params = new RequestParams();
		// The user name is sent as a request parameter.
		params.put("username",username);

		HttpUtil.get(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A null parse result leaves every view unchanged.
				otherUserInfo = OtherUserJson.getOtheruserinfo(response);
				if(otherUserInfo!=null){
				           her_all_name.setText(otherUserInfo.nickname);
				           
							// Gender "1" shows male and "2" shows female; an empty or other value
							// leaves the text as it is.
							if(!TextUtils.isEmpty(otherUserInfo.gender)&&otherUserInfo.gender.equals("1")){
								her_all_sex.setText("男");
							}else if(!TextUtils.isEmpty(otherUserInfo.gender)&&otherUserInfo.gender.equals("2")){
								her_all_sex.setText("女");
							}
							// Status "0" is single, "1" is not single and "3" is private, and any
							// other value also shows as single. single_state must not be null,
							// since equals is called on it.
							if(otherUserInfo.single_state.equals("0")){
								her_all_feelstatus.setText("单身");
							}else if(otherUserInfo.single_state.equals("1")){
								her_all_feelstatus.setText("非单身");
							}else if(otherUserInfo.single_state.equals("3")){
								her_all_feelstatus.setText("保密");
							}else{
							    her_all_feelstatus.setText("单身");
							}
							her_all_year.setText(otherUserInfo.age);
							her_all_Star.setText(otherUserInfo.constellation);
							her_all_height.setText(otherUserInfo.getHeight()+"cm");
						     // vCard must not be null here, because its fields are read without a
						     // check.
						     vCard=otherUserInfo.getVcard();
						    // The home town is shown only when both province and city are present,
						    // and the two are joined with no separator.
						    if(!TextUtils.isEmpty(vCard.htprovincename)&&!TextUtils.isEmpty(vCard.htcityname)){
						    	her_all_homecity.setText(vCard.htprovincename+vCard.htcityname);
						    }
						    // The current city follows the same rule, using the top-level province
						    // and city fields.
						    if(!TextUtils.isEmpty(otherUserInfo.provincename)&&!TextUtils.isEmpty(otherUserInfo.cityname)){
						    	her_all_nowcity.setText(otherUserInfo.provincename+otherUserInfo.cityname);
						    }
						    
						    // Each vcard field is set only when it is non-empty, so a blank value
						    // keeps the layout's default text.
						    if(!TextUtils.isEmpty(vCard.school)){
						    	her_all_school.setText(vCard.school);
						    }
						    if(!TextUtils.isEmpty(vCard.company)){
						    	her_all_company.setText(vCard.company);
						    }
						    if(!TextUtils.isEmpty(vCard.job)){
						    	her_all_job.setText(vCard.job);
						    }
				}
				
				
			}
		});

	}
}
