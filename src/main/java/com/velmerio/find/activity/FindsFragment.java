/*
 * Lists people returned by a paged search, filtered by sex and sent with the device's coordinate.
 * When location services are on, initView starts the application's location client, and a
 * broadcast carrying "location" stops the client and triggers the request; otherwise the request
 * goes out at once with an empty coordinate. getDate sends the current page, sex filter and
 * coordinate. A successful response replaces list, page 1 clears the accumulated lists, and
 * initDate appends list to lists and refreshes the adapter. Pull-down resets to page 1, pull-up
 * advances the page, and the title button's action sheet resets paging and sets the sex filter.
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
import android.widget.ListView;
import android.widget.TextView;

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

public class FindsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, ActionSheet_Find.OnActionSheetSelected_find, DialogInterface.OnCancelListener {
	private View rootView;
	private ListView listview;
	private TextView btn_title_right;
	private PullToRefreshListView pulllistview;
	/**
	 * Most recent page parsed from the server; replaced on each successful response.
	 */
	public List<FindEntity> list = new ArrayList<FindEntity>();
	/**
	 * Accumulated rows backing the adapter; cleared whenever a fresh first page is requested.
	 */
	public List<FindEntity> lists = new ArrayList<FindEntity>();

	FindsAdapter adapter;
	DialogProgress dp;
	/**
	 * Sex filter sent as the "sex" parameter: "1", "2", or empty for no filter; set by
	 * onfindClick.
	 */
	String xuanSex = "";
	/**
	 * Page number sent with each request, starting at 1. Pull-up increments it before the request,
	 * and failures or non-1 codes step it back.
	 */
	private int page = 1;
	FindsTwoFragment findtwo;
	public LocationClient mLocationClient;
	/**
	 * Last coordinate received by the broadcast receiver; reused by pull refreshes and filter
	 * changes, and null until a broadcast arrives.
	 */
	String location;
	IntentFilter myIntentFilter = new IntentFilter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout, list and receiver registration are set up only on the first call; later
		// calls return the kept view after removing it from its previous parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.finds_fragment, null);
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
		findtwo = new FindsTwoFragment();
		dp = new DialogProgress(getActivity(), R.style.ColaProgress);
		mLocationClient = ((BaseApplication) getActivity().getApplication()).mLocationClient;
        // Options are set before start() is called below, so the client runs with the mode,
        // coordinate type and scan span from InitLocation.
        this.InitLocation();
		myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(BaseApplication.Action_Name);
		// Registered on the activity and unregistered in onDestroy; the rootView check makes
		// initView run once per fragment instance, so it is registered once.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
		pulllistview = (PullToRefreshListView) view
				.findViewById(R.id.find_pull_listview);
		btn_title_right = (TextView) view.findViewById(R.id.btn_title_right);
		listview = pulllistview.getRefreshableView();
		registerForContextMenu(listview);
		// BOTH enables pull-down and pull-up, which are routed to the OnRefreshListener2 callbacks
		// below.
		pulllistview.setMode(PullToRefreshBase.Mode.BOTH);
		pulllistview.setOnRefreshListener(this);
		page = 1;
		if (lists != null) {
			lists.clear();
		}
		// With location on, the first request waits for the location broadcast; with it off, the
		// request goes out immediately with an empty coordinate.
		if (BaseTools.isOPen(getActivity())) {
			mLocationClient.start();
		} else {
			getDate("");
		}

		btn_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheet_Find.showSheet(getActivity(),
						FindsFragment.this, FindsFragment.this);

			}
		});
	}

	public void getDate(String location) {
		String urlString = "http://api.server.example/index.php?";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("g", "api");
		params.addQueryStringParameter("m", "UserPhoneBook");
		params.addQueryStringParameter("a", "searchPhoneBookList");
		params.addQueryStringParameter("username", "");
		if (BaseTools.isOPen(getActivity())) {
			params.addQueryStringParameter("coordinate", location);
		} else {
			params.addQueryStringParameter("coordinate", "");
		}
		params.addQueryStringParameter("coordinate", location);
		params.addQueryStringParameter("sex", xuanSex);
		params.addQueryStringParameter("page", page + "");
		params.addQueryStringParameter("pagesize", "10");
		params.addQueryStringParameter("relationname", UIUtils.getUsername());
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("与服务器连接超时，请检查网络");
						// Undoes a pull-up increment so a retry asks for the same page; for
						// example, a failed pull-up from 2 to 3 returns page to 2.
						page--;
						pulllistview.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						pulllistview.onRefreshComplete();
						dp.dismiss();
						// list is cleared and then replaced by the parsed result; when the code is
						// not 1 it stays empty.
						if (list != null) {
							list.clear();
						}
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							if (jsonObject.getInt("code") == 1) {
								list = FindJson.getFindList(jsonObject);
								// On page 1 the old rows are dropped before the new ones are
								// appended; later pages append to what is already shown.
								if (page == 1) {
									lists.clear();
								}
								initDate();
							} else {
								// A non-1 code is treated as no data for this page. page steps
								// back, and a "no more data" toast appears unless page is 1
								// afterwards; for example, a pull-up from 3 to 4 with code 0
								// brings page back to 3 and shows the toast.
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
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getDate(location);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before sending; the failure paths in getDate undo it.
		page++;
		getDate(location);
	}

	/**
	 * Appends the latest page to lists. On the first call it creates the adapter over lists; later
	 * calls only notify the existing adapter.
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
		pulllistview.onRefreshComplete();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	public void onStop(){
		// Stops location updates whenever the fragment stops; only initView starts the client, so
		// it is not restarted on resume.
		mLocationClient.stop();
	super.onStop();
	}	
	 private void InitLocation() {
	        LocationClientOption option = new LocationClientOption();
	        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
	        option.setCoorType("gcj02");
	        option.setScanSpan(999);
	        mLocationClient.setLocOption(option);
	    }

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            if (BaseApplication.Action_Name.equals(action)) {
	            	// Stores the coordinate for later refreshes, stops the client, and requests
	            	// the list with it.
	            	location = intent.getExtras().getString("location");
	            	mLocationClient.stop();
	                getDate(location);

	            }
	        }
	    };

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in initView.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onfindClick(int whichButton) {
		// Every choice resets to page 1. dp is shown and the old rows are cleared so the list
		// empties at once while the filtered request is pending.
		page = 1;
		switch (whichButton) {
			// Button 0 sets sex "1", button 1 sets "2", and button 2 clears the filter; all three
			// then request with the stored location.
			case 0:
				dp.show();
				if (lists != null) {
					lists.clear();
				}
				xuanSex = "1";
				getDate(location);
				if (adapter != null) {
					// Notifying right after clearing shows the empty list immediately; the
					// response later refills lists through initDate.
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
		}
	}

	/**
	 * Opens the same sex-filter action sheet as the title button, with this fragment as both the
	 * selection listener and the cancel listener.
	 */
	public void setaction() {
		ActionSheet_Find.showSheet(getActivity(),
				FindsFragment.this, FindsFragment.this);

	}

}
