/*
 * Lists the activity posts of the user named in the "username" extra as a pull-to-refresh feed and
 * opens ActiveDetailActivity for a tapped entry. getHomeList sends a GET to the findmydynamic
 * endpoint through the HttpUtils from UIUtils, asking for page number page with pageSize rows. A
 * code-1 response is parsed with HomeJson, and initDate appends that page to homeLists behind one
 * HomeAdapter. Pull-down resets page to 1, pull-up advances it, and failures or a non-1 code step
 * it back.
 */
package com.velmerio.other.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velmerio.R;
import com.velmerio.active.activity.ActiveDetailActivity;
import com.velmerio.active.adapter.HomeAdapter;
import com.velmerio.bean.HomeEntity;
import com.velmerio.json.HomeJson;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherActive_Activity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private RelativeLayout other_active_back;
	private PullToRefreshListView other_active_pull_listview;
	private ListView listView;
	private String username;
	private int page = 1;
	private int pageSize = 10;
	/**
	 * homeList is the last fetched page; homeLists accumulates all pages and backs both the
	 * adapter and the item-click lookup.
	 */
	private List<HomeEntity> homeList = new ArrayList<HomeEntity>();
	private List<HomeEntity> homeLists = new ArrayList<HomeEntity>();
	private HomeAdapter adapter;
	DialogProgress dp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otheractive);
		dp = new DialogProgress(OtherActive_Activity.this,
				R.style.ColaProgress);
		dp.show();
		// getExtras() is used without a null check, so the launching intent must carry extras.
		username = getIntent().getExtras().getString("username");
		other_active_back = (RelativeLayout) findViewById(R.id.other_active_back);
		other_active_pull_listview = (PullToRefreshListView) findViewById(R.id.other_active_pull_listview);
		listView = other_active_pull_listview.getRefreshableView();
		registerForContextMenu(listView);
		other_active_pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
		other_active_pull_listview.setOnRefreshListener(this);
		other_active_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OtherActive_Activity.this.finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(
						OtherActive_Activity.this,
						ActiveDetailActivity.class);
				// The row position is shifted down by one before indexing homeLists, so tapping
				// position 3 opens the entry at index 2.
				intent.putExtra("id",
						homeLists.get(position - 1).getId());
				startActivity(intent);
			}
		});
		getHomeList();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getHomeList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		getHomeList();
	}

	public void getHomeList() {
		String urlString = "http://app.example/index.php?" + "g=api&m=userservice&a=findmydynamic";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		// Paging values go as query strings; for example, page 2 with pageSize 10 sends page=2 and
		// pagesize=10.
		params.addQueryStringParameter("page", page + "");
		params.addQueryStringParameter("pagesize", pageSize + "");
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Undoes the increment from a pull-up so the same page is retried next
						// time; the dialog is dismissed in both callbacks.
						page--;
						dp.dismiss();
						UIUtils.MakeText("与服务器连接超时，请检查网络");
						other_active_pull_listview.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dp.dismiss();
						// Clearing the old page list does not touch homeLists, which holds its own
						// references added by addAll.
						if (homeList != null) {
							homeList.clear();
						}
						other_active_pull_listview.onRefreshComplete();
						try {
							JSONObject data = new JSONObject(arg0.result);
							if (data.getInt("code") == 1) {
								// Only a first-page response clears the accumulated rows, so a
								// pull-down replaces the feed while a pull-up appends to it.
								if (page == 1) {
									homeLists.clear();
								}
								homeList = HomeJson.getHomeList(data);
								initDate();
							} else {
								// A non-1 code is treated as an empty page: page steps back, and
								// the toast appears unless that leaves page at 1.
								page--;
								if (page != 1) {
									UIUtils.MakeText("没有更多数据了");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void initDate() {
		if (homeList != null) {
			homeLists.addAll(homeList);
		}
		// The adapter is built once over homeLists; later loads change that list in place and only
		// notify.
		if (adapter == null) {
			adapter = new HomeAdapter(UIUtils.getContext(), homeLists);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

}
