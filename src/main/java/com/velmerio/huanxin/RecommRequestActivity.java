/*
 * A screen that lists recommendation messages for the current user. On creation it binds a back
 * image and a scrolling list, then calls getDate, which sends one GET request. On a response with
 * code 1, the request's callback turns the JSON into entities through RecommRequestJson and
 * attaches or refreshes the adapter.
 */
package com.velmerio.huanxin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velmerio.R;
import com.velmerio.adapter.RecommRequestAdapter;
import com.velmerio.base.BaseActivity;
import com.velmerio.bean.RecommRequestEntity;
import com.velmerio.json.RecommRequestJson;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.ScrollListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommRequestActivity extends BaseActivity {
	
	private  ImageView btn_title_left;
	private  ScrollListView listview;
	private List<RecommRequestEntity> list;
	RecommRequestAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrecommentd);
		// Tapping this image closes the activity.
		btn_title_left = (ImageView) findViewById(R.id.actionsheet_share_QQ);
		btn_title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		listview = (ScrollListView) findViewById(R.id.first_fragment);
		// The request starts only after the list view has been found, because the response
		// callback uses listview when it first creates the adapter.
		getDate();
	}
	/**
	 * Sends the query parameters g, m, a and the current username to the URL held in the
	 * recommrequest_url string resource. Only onSuccess is overridden, so a failed request leaves
	 * the list as it was.
	 */
	public void getDate(){
		RequestParams rp = new RequestParams();
		 rp.put("g", "api");
		 rp.put("m", "usermsg");
		 rp.put("a", "recommendmsg");
		 rp.put("username", UIUtils.getUsername());
         HttpUtil.get(getString(R.string.recommrequest_url),rp, new JsonHttpResponseHandler(){
        	 @Override
        	public void onSuccess(int statusCode, Header[] headers,
        			JSONObject response) {
        		super.onSuccess(statusCode, headers, response);
        		try {
					// A missing "code" key throws JSONException, which is only printed. Any code
					// other than 1 is ignored.
					if(response.getInt("code")==1){
						list = RecommRequestJson.getList(response);
						// The adapter is created on the first successful response and reused after
						// that; later responses only call notifyDataSetChanged on it.
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}else{
							adapter = new RecommRequestAdapter(RecommRequestActivity.this, list);
							listview.setAdapter(adapter);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
        	 
         });
	}
}
