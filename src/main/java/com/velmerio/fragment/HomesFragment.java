/*
 * Shows a pull-to-refresh list of dynamics for the current user, fetched ten per page from a
 * user-service endpoint. The first page loads as soon as the view is built, with a progress dialog
 * until the response arrives. Each parsed page goes into homeList and is appended to homeLists,
 * the adapter's backing list, which page 1 clears first. The title button opens the address list
 * screen.
 */
package com.velmerio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.velmerio.R;
import com.velmerio.activity.AddressList_Activity;
import com.velmerio.adapter.HomeAdapter;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomesFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private HomeAdapter adapter;
	private PullToRefreshListView pull_listview;
	private ListView homeListView;
	private View rootView;
	private Button btn_title_right;
	DialogProgress dp;
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Holds only the latest parsed page; homeLists accumulates all pages shown and is the
	 * adapter's backing instance.
	 */
	private List<HomeEntity> homeList = new ArrayList<HomeEntity>();
	private List<HomeEntity> homeLists = new ArrayList<HomeEntity>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is cached, so initView and the first load run once per instance; a
		// reused view is detached from its former parent before being returned.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.com_facebook_login_fragment, null);
			initView(rootView);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		return rootView;
	}

	public void initView(View view) {

		dp = new DialogProgress(getActivity(), R.style.ColaProgress);
		pull_listview = (PullToRefreshListView) view.findViewById(R.id.adress_city);
		btn_title_right  = (Button) view.findViewById(R.id.btn_title_right);
		
		homeListView = pull_listview.getRefreshableView();
		registerForContextMenu(homeListView);
		pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
		pull_listview.setOnRefreshListener(this);
		
		initGetDate();
		
		btn_title_right .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UIUtils.getContext(), AddressList_Activity.class);
				startActivity(intent);
			}
		});
	}
	private void initGetDate() {
		dp.show();
		getHomeList(page);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getHomeList(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		getHomeList(page);
	}
	
	/**
	 * Requests the given page, but the callback branches on the page field, so both must agree for
	 * page-1 clearing to work.
	 */
	public void getHomeList(final int pages){
		
		String urlString = "http://api.app.example/index.php?";
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("g", "api");
		params.addQueryStringParameter("m", "userservice");
		params.addQueryStringParameter("a", "finduserdynamic");
		params.addQueryStringParameter("secret", "YOUR_SECRET");
		params.addQueryStringParameter("username", UIUtils.getUsername());
		params.addQueryStringParameter("page", ""+pages);
		params.addQueryStringParameter("pagesize", ""+pageSize);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET,
				urlString,params,
				new RequestCallBack<String>(){
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("与服务器连接超时，请检查网络");
						pull_listview.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dp.dismiss();
						homeList.clear();
						try {
							JSONObject response = new JSONObject(arg0.result);
							int code = response.getInt("code");
							if(code == 1){
								// Example: page 1 with 10 entries clears homeLists and appends 10;
								// a later page with entries appends them; a later empty page keeps
								// the rows and shows a no-more-data toast.
								if(page == 1){
									homeLists.clear();
								}
								homeList = HomeJson.getHomeList(response);
								if (homeList.size() > 0) {
									initDate();
								}else{
									if(page !=1){
										UIUtils.MakeText("没有更多数据了");
									}else if(adapter!=null){
										adapter.notifyDataSetChanged();
									}
									pull_listview.onRefreshComplete();
								}		
							}else{
								pull_listview.onRefreshComplete();
								dp.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UIUtils.MakeText("与服务器连接超时，请检查网络");
							pull_listview.onRefreshComplete();
						}
					}
		});
	}
	
	/**
	 * Appends the latest page and creates the adapter on the first non-empty page; after that only
	 * a notify is needed because the adapter wraps the same homeLists instance.
	 */
	public void initDate(){
		if(homeList!=null){
			homeLists.addAll(homeList);
		}
		if(adapter == null){
			adapter = new HomeAdapter(UIUtils.getContext(), homeLists);
			homeListView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		pull_listview.onRefreshComplete();
	}
	
	// 开始统计
	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on resume when nothing is shown and no load is in progress, judged by the
		// progress dialog not showing.
		if(homeLists.size()==0 && !dp.isShowing()){
			getHomeList(1);
		}
		MobclickAgent.onPageStart("MainScreen");
	}

	// 暂停统计
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
