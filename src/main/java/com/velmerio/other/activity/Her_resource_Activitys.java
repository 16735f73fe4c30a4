/*
 * Shows the recommendations of the user named in the "username" extra, with a title that marks
 * them as the viewer's own when that name matches UIUtils.getUsername(). onCreate shows a progress
 * dialog and calls initView, which binds the title buttons and the pull-to-refresh list, then
 * triggers the first load through initdata. initDataHer fetches one page of ten rows from the
 * resourceList endpoint. On success it parses the page into herdate, and initViewher appends it to
 * herdates behind one Her_Recommend_all_adapter. Pull-down resets herpage to 1, pull-up advances
 * it, and a failed or non-1 response steps it back.
 */
package com.velmerio.other.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.active.activity.PerfectInfoActivity;
import com.velmerio.bean.MyRecommentEntity;
import com.velmerio.json.MyRecommentJson;
import com.velmerio.other.adapter.Her_Recommend_all_adapter;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONException;

public class Her_resource_Activitys extends Activity
		implements
			View.OnClickListener,
			android.content.DialogInterface.OnCancelListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	private Button btn_title_right;
	private TextView tv_title;
	private View btn_title_left;
	private DialogProgress dp;

	private PullToRefreshListView danshen_pull_list;

	private ListView listview;

	/**
	 * herdate is the last fetched page; herdates accumulates all pages and is the list handed to
	 * the adapter.
	 */
	private ArrayList<MyRecommentEntity> herdate = new ArrayList<MyRecommentEntity>();
	private ArrayList<MyRecommentEntity> herdates = new ArrayList<MyRecommentEntity>();
	private Her_Recommend_all_adapter herAdapter;
	private int herpage = 1;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_her_resource);
		PushAgent mPushAgent = PushAgent.getInstance(Her_resource_Activitys.this);
		mPushAgent.onAppStart();
		dp = new DialogProgress(this, R.style.ColaProgress);
		// Stays up until the first response arrives, since both the success and the failure
		// callbacks dismiss it.
		dp.show();
	
		username = getIntent().getStringExtra("username");
		tv_title = (TextView) findViewById(R.id.tv_title);
		// TextUtils.equals accepts null on either side, so a missing extra does not throw here.
		if(TextUtils.equals(username, UIUtils.getUsername())){
			tv_title.setText("我的推荐");
		}
		else{
			tv_title.setText("TA的推荐");
		}
			
		initView();
	}

	public void initView() {

		btn_title_left = findViewById(R.id.btn_title_left);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		danshen_pull_list = (PullToRefreshListView) findViewById(R.id.danshen_pull_list);
		listview = danshen_pull_list.getRefreshableView();
		registerForContextMenu(listview);

		danshen_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
		danshen_pull_list.setOnRefreshListener(this);
		initdata();
		btn_title_right.setOnClickListener(new View.OnClickListener()
		{ // 添加资源
					@Override
					public void onClick(View v) {
						// Opens the profile-completion screen with type 2 to add a new resource.
						Intent it = new Intent(UIUtils.getContext(), PerfectInfoActivity.class);
						it.putExtra("type", 2);
						startActivity(it);
					}
				});
		btn_title_left.setOnClickListener(new View.OnClickListener()
		{
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	public void initdata() {

		initDataHer();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		herpage = 1;
		initDataHer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		herpage++;
		initDataHer();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

	}

	private void initDataHer() {

		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("type", "my");
		params.put("page", herpage);
		params.put("pagesize", "10");
		HttpUtil.get("http://app.example/index.php?g=api&m=UserResource&a=resourceList", params, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dp.dismiss();
				if(herdate!=null){
					herdate.clear();
				}
				danshen_pull_list.onRefreshComplete();
				try {
					if(response.getInt("code")==1){
						// herdate is replaced by the parsed page before the first-page check
						// clears herdates, and both steps finish before initViewher appends.
						herdate = (ArrayList<MyRecommentEntity>) MyRecommentJson.getMyrecomment(response);
						if (herpage == 1) {
							herdates.clear();
						}
						initViewher();						} else {
							// A non-1 code means the requested page had no data, so herpage is
							// stepped back. Unless that lands on page 1, a "no more data" toast is
							// shown; for example, an empty pull-up to page 3 returns herpage to 2
							// and shows the toast.
							herpage--;
							if (herpage != 1) {
								UIUtils.MakeText("没有更多数据了");
								
							}
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			dp.dismiss();
			// Rolls back the page advanced by a pull-up so the same page is requested next time.
			herpage--;
			UIUtils.MakeText("与服务器连接错误");
			danshen_pull_list.onRefreshComplete();
			}
		});
	}

	public void initViewher() {

		if(herdate!=null){
		herdates.addAll(herdate);}
		// The adapter is created once with herdates and username; later loads change herdates in
		// place and only notify.
		if (herAdapter == null)
		{
			herAdapter = new Her_Recommend_all_adapter(Her_resource_Activitys.this,
					herdates, username,this);
			listview.setAdapter(herAdapter);
		} else
		{
			herAdapter.notifyDataSetChanged();
		}
	}
}
