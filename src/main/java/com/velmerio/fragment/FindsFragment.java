/*
 * Shows a pull-to-refresh list of people returned page by page from a phone-book search endpoint,
 * filtered by a sex value picked from an action sheet. The view is built once and reused. Setup
 * registers a receiver for the application's location broadcast and starts the shared location
 * client. The first fetch waits for that broadcast, whose coordinate string is kept in location
 * and reused by every later refresh or filter change. Each response page is parsed into list and
 * appended to lists, which the adapter shows; loading page 1 clears lists first.
 */
package com.velmerio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velmerio.R;
import com.velmerio.adapter.FindsAdapter;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.FindEntity;
import com.velmerio.json.FindJson;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.actionSheet.ActionSheet_Find;
import com.velmerio.view.progress.DialogProgress;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,ActionSheet_Find.OnActionSheetSelected_find,DialogInterface.OnCancelListener{

	private PullToRefreshListView pulllistview;
	private ListView listview;
	private View rootView;
	DialogProgress dp;
	/**
	 * Holds only the most recently parsed page, while lists accumulates every page shown so far
	 * and is the instance handed to the adapter, so lists must be changed in place, never
	 * reassigned.
	 */
	public List<FindEntity> list = new ArrayList<FindEntity>();
	public List<FindEntity> lists = new ArrayList<FindEntity>();
	FindsAdapter adapter;
	/**
	 * Sent as the sex query parameter; empty means unfiltered, and onfindClick sets it to "1", "2"
	 * or back to empty.
	 */
	String xuanSex = "";
	private TextView btn_title_right;
	/**
	 * One-based page sent with each request; pull-down resets it to 1 and pull-up increments it
	 * before fetching.
	 */
	private int page = 1;
	public LocationClient mLocationClient ;
	/**
	 * Coordinate string from the last location broadcast; null until the first broadcast arrives.
	 */
	String location;
	IntentFilter myIntentFilter = new IntentFilter();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is cached, so initView and its receiver registration run once per
		// fragment instance; on later calls the cached view is detached from its old parent so it
		// can be attached again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.com_facebook_activity_layout, null);
			initView(rootView);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		return rootView;
	}

	FindsTwoFragment findtwo;
	public void initView(View view) {
		

		findtwo = new FindsTwoFragment();
		dp = new DialogProgress(getActivity(), R.style.ColaProgress);
		// The location client belongs to the application object, so the options and start/stop
		// calls made here act on the same client other fragments configure.
		mLocationClient = ((BaseApplication) getActivity().getApplication()).mLocationClient;
		InitLocation();
		myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(BaseApplication.Action_Name);
		// Unregistered in onDestroy; since initView runs once per instance, the receiver is
		// registered once.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
		
		pulllistview = (PullToRefreshListView) view.findViewById(R.id.blacklist_name);
		btn_title_right = (TextView) view.findViewById(R.id.btn_title_right);
		
		listview = pulllistview.getRefreshableView();
		registerForContextMenu(listview);
		// BOTH enables pull-down to reload page 1 and pull-up to load the next page.
		pulllistview.setMode(PullToRefreshBase.Mode.BOTH);
		pulllistview.setOnRefreshListener(this);
		page = 1;
		if(lists!=null){
			lists.clear();
		}
		// 数据在收到定位广播后加载
		mLocationClient.start();
		
		
		btn_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionSheet_Find.showSheet(getActivity(), FindsFragment.this,FindsFragment.this);

			}

		});
	}
	
	/**
	 * Sends one asynchronous GET for the current page and filter; the callback reads the page
	 * field when the response arrives, so a page change in between affects how the result is
	 * merged.
	 */
	public void getDate(String location) {

		String urlString = "http://api.app.example/index.php?";
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("g", "api");
		params.addQueryStringParameter("m", "UserPhoneBook");
		params.addQueryStringParameter("a", "searchPhoneBookList");
		// The username parameter is sent empty here; the current user goes in relationname
		// instead.
		params.addQueryStringParameter("username", "");
		params.addQueryStringParameter("coordinate", location);
		params.addQueryStringParameter("sex", xuanSex);
		params.addQueryStringParameter("page", "" + page);
		params.addQueryStringParameter("pagesize", "10");
		params.addQueryStringParameter("relationname", UIUtils.getUsername());
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								dp.dismiss();
								UIUtils.MakeText("与服务器连接超时，请检查网络");
								pulllistview.onRefreshComplete();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								dp.dismiss();
								list.clear();
								JSONObject response;
								try {
									
									response = new JSONObject(arg0.result);
									int code = response.getInt("code");
									// Example: on page 1 a code-1 response with 10 entries clears
									// lists and appends those 10; on page 3 with no entries, lists
									// keeps its rows and a no-more-data toast is shown.
									if(code == 1){
										list = FindJson.getFindList(response);
										// Page 1 is a fresh load, so previously accumulated rows
										// are dropped before the new page is appended.
										if(page ==1){
											lists.clear();
										}
										if (list.size() > 0) {
											initDate();
										}else{
											if(page !=1){
												UIUtils.MakeText("没有更多数据了");
											}else if(adapter!=null){
												adapter.notifyDataSetChanged();
											}
											// Every branch ends the pull-to-refresh state so the
											// refresh indicator is reset whatever the outcome.
											pulllistview.onRefreshComplete();
										}
									}else{
										pulllistview.onRefreshComplete();
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
									pulllistview.onRefreshComplete();
								}
							}

						});

	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getDate(location);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		getDate(location);
	}
	
	/**
	 * Appends the latest page to the displayed rows; the adapter is created on the first non-empty
	 * page and afterwards only notified, because it wraps the same lists instance.
	 */
	public void initDate(){
		if(list!=null){
			lists.addAll(list);
		}
		if(adapter == null){
			adapter = new FindsAdapter(UIUtils.getContext(), lists);
			listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		pulllistview.onRefreshComplete();
	}

	// 开始统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	// 暂停统计
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	@Override
	public void onStop() {
		// 退出时停止定位
		mLocationClient.stop();
		super.onStop();
	}
	
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("gcj02");// 返回的定位结果坐标系为gcj02
		option.setScanSpan(999);// 设置发起定位请求的间隔时间为999ms
		mLocationClient.setLocOption(option);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// On a location broadcast the coordinate is stored, location updates are stopped after
			// this fix, and the current page is loaded with it.
			if (action == BaseApplication.Action_Name) {
				Bundle bundle = intent.getExtras();
				location = bundle.getString("location");
				mLocationClient.stop();
				getDate(location);
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public void onfindClick(int whichButton) {
		// Sheet buttons map to filters: 0 sends "1", 1 sends "2", 2 clears it. Each choice shows
		// the progress dialog, resets to page 1 and clears the rows, notifying the adapter at once
		// so old rows vanish before the response arrives.
		switch (whichButton) {
				case 0:
					dp.show();
					if(lists!=null){
						lists.clear();
					}
					page = 1;
					xuanSex = "1";
					getDate(location);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					break;
				case 1:
					dp.show();
					if(lists!=null){
						lists.clear();
					}
					page = 1;
					xuanSex = "2";
					getDate(location);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					break;
				case 2:
					dp.show();
					if(lists!=null){
						lists.clear();
					}
					page = 1;
					xuanSex = "";
					getDate(location);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				default:
					break;
			}
	}


	/**
	 * Opens the same filter sheet as the title button, for callers outside this fragment.
	 */
	public void setaction(){
		ActionSheet_Find.showSheet(getActivity(), FindsFragment.this,FindsFragment.this);
	};
}
