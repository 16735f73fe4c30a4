/*
 * Shows a paged, pull-to-refresh list of people fetched from the server, optionally filtered by
 * sex and tagged with the device's location. On setup, if BaseTools.isOPen reports true it starts
 * the shared location client and waits for the broadcast carrying a coordinate; otherwise it
 * fetches at once with an empty coordinate. Each fetch parses one page into list, and initDate
 * appends it to lists, which backs the adapter; a successful page 1 replaces everything. Pulling
 * down or up and picking an action-sheet option change page or the filter and then fetch again.
 */
package com.velmerio.find.activity;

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
import android.widget.Button;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.FindEntity;
import com.velmerio.find.adapter.FindsAdapter;
import com.velmerio.json.FindJson;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.actionSheet.ActionSheet_Find;
import com.velmerio.view.progress.DialogProgress;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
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

public class FindsTwoFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ActionSheet_Find.OnActionSheetSelected_find,DialogInterface.OnCancelListener  {
	private ListView listview;
	private PullToRefreshListView pulllistview;
	private List<FindEntity> list = new ArrayList<FindEntity>();
	/**
	 * Every row shown so far across pages; the adapter keeps this same list, so it is only cleared
	 * or appended to in place.
	 */
	private List<FindEntity> lists = new ArrayList<FindEntity>();
	/**
	 * Sex filter sent as "sex": "1" or "2" from the action sheet, or empty for no filter.
	 */
	String xuanSex = "";
	public LocationClient mLocationClient;
	// 网络加载
	private int page = 1;
	private int pageSize = 10;
	DialogProgress dp;
	FindsAdapter adapter;
	private View rootView;
	Button btn_title_right;
	IntentFilter myIntentFilter = new IntentFilter();
	/**
	 * Last coordinate from the location broadcast; it stays null until the first broadcast, so a
	 * pull before then passes null to getDate.
	 */
	String location;
	FindsFragment finds;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView survives view recreation; a reused view is detached from its old parent before
		// being returned, and initView is not run again.
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.finds_fragment, null);
			initView(rootView);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	public void initView(View view) {
		finds = new FindsFragment();
		btn_title_right = (Button) view.findViewById(R.id.btn_title_right);
		dp = new DialogProgress(getActivity(), R.style.ColaProgress);
		mLocationClient = ((BaseApplication) getActivity().getApplication()).mLocationClient;
		InitLocation();
		myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(BaseApplication.Action_Name);
		// Registered once per inflated rootView and unregistered in onDestroy.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
		pulllistview = (PullToRefreshListView) view
				.findViewById(R.id.find_pull_listview);
		listview = pulllistview.getRefreshableView();
		registerForContextMenu(listview);
		pulllistview.setMode(PullToRefreshBase.Mode.BOTH);
		pulllistview.setOnRefreshListener(this);
		page = 1;
		if (lists != null) {
			lists.clear();
		}
		// When isOPen is true, the first fetch waits for mBroadcastReceiver to deliver a location
		// instead of running here.
		if (BaseTools.isOPen(getActivity())) {
			mLocationClient.start();
		} else {
			getDate("");
		}
		dp.show();
		btn_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActionSheet_Find.showSheet(getActivity(), FindsTwoFragment.this,FindsTwoFragment.this);
			}
		});
	}

	public void getDate(String location) {
		String urlString = "http://api.example/index.php?";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("g", "api");
		params.addQueryStringParameter("m", "UserPhoneBook");
		params.addQueryStringParameter("a", "searchPhoneBookList");
		params.addQueryStringParameter("username", UIUtils.getUsername());
		// The coordinate is checked again per request, so it is blanked whenever isOPen is false
		// at send time.
		if (BaseTools.isOPen(getActivity())) {
			params.addQueryStringParameter("coordinate", location);
		} else {
			params.addQueryStringParameter("coordinate", "");
		}
		params.addQueryStringParameter("sex", xuanSex);
		params.addQueryStringParameter("page", page+"");
		params.addQueryStringParameter("pagesize", pageSize+"");
		params.addQueryStringParameter("relationname", UIUtils.getUsername());

		HttpUtils http = UIUtils.getHttpuUtils();	
		http.send(HttpRequest.HttpMethod.GET, urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						// Stepping page back lets the next pull-up retry the same page, e.g. a
						// failed pull-up from 2 to 3 leaves page at 2.
						page--;
						UIUtils.MakeText("与服务器连接超时，请检查网络");

						pulllistview.onRefreshComplete();
					}
					@Override
					public void onSuccess(ResponseInfo<String> json) {
						pulllistview.onRefreshComplete();
						dp.dismiss();
						// Cleared before parsing so a rejected or unparsable response leaves no
						// earlier page to be appended twice.
						if (list != null) {
							list.clear();
						}
						try {
							JSONObject object = new JSONObject(json.result);
							if (object.getInt("code") == 1) {
								list = FindJson.getFindList(object);
								if (page==1) {
									lists.clear();
								}
								initDate();
							} else {
								// Any code other than 1 is taken as no more data: page is rolled
								// back and the message shows unless the result is 1, e.g. a
								// refused page 3 becomes 2 and shows it, while a refused page 2
								// becomes 1 and does not.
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		page = 1;
		getDate(location);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		page = page + 1;
		getDate(location);
	}

	/**
	 * Appends the latest page to lists; the adapter is built on the first call and afterwards only
	 * notified, since it already holds lists.
	 */
	public void initDate() {
		if (list != null) {
			lists.addAll(list);
		}
		if (adapter == null) {
			adapter = new FindsAdapter(UIUtils.getContext(), lists);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); // 保证 onPageEnd 在onPause
	}
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	public void onStop() {
		// Location updates stop whenever the fragment stops; the only start call is in initView.
		mLocationClient.stop();
		super.onStop();
	}

	// 百度地图定位参数
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("gcj02");
		option.setScanSpan(999);
		mLocationClient.setLocOption(option);
	}
	@Override
	public void onfindClick(int whichButton) {
		// Each option resets paging, clears the shown rows and refetches with the new filter; the
		// adapter is notified at once, so the list shows empty until the response arrives.
		page = 1;
		switch (whichButton) {
		case 0:
			dp.show();
			if (lists != null) {
				lists.clear();
			}
			xuanSex = "1";
			getDate(location);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case 1:
			dp.show();
			if (lists != null) {
				lists.clear();
			}
			xuanSex = "2";
			getDate(location);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case 2:
			dp.show();
			if (lists != null) {
				lists.clear();
			}
			xuanSex = "";
			getDate(location);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onCancel(DialogInterface arg0) {
	}
	// 百度地图定位广播接收者
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BaseApplication.Action_Name.equals(action)) {
				// 地址监听
				location = intent.getExtras().getString("location");
				// The client is stopped after the first coordinate, so each start yields one fetch
				// using the current page.
				mLocationClient.stop();
				// 获取数据
				getDate(location);
			}

		}
	};
}
