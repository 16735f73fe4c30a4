/*
 * Shows a paged list of users for the "username" argument, using the resourceList API with type
 * "my" and 10 items per page. Each successful response replaces date with the parsed page, and
 * initView appends that page to dates, which backs the adapter. Pull-down resets to page 1 and
 * clears dates first. Pull-up requests the next page. An empty page only ends the refresh and
 * shows a toast.
 */
package com.velmerio.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.activity.UserInfo_Activity;
import com.velmerio.base.MyBaseAdapter;
import com.velmerio.bean.MyRecommentEntity;
import com.velmerio.json.MyRecommentJson;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Resource_her_commend extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private ListView listview;
	/**
	 * Holds only the most recently received page.
	 */
	private List date = new ArrayList();
	private MyAdapter adapter;
	private PullToRefreshListView her_alll_pull_list;
	/**
	 * One-based page index, passed to initData on each request.
	 */
	private int page = 1;
	/**
	 * All rows shown so far; the adapter is built on this list.
	 */
	private List dates = new ArrayList();
	private View view;
	private String username;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = UIUtils.inflate(R.layout.messenger_button_send_white_large);
		// Requires the fragment to have been given arguments; if getArguments() returns null, this
		// line throws.
		username = getArguments().getString("username");
		her_alll_pull_list = (PullToRefreshListView) view
				.findViewById(R.id.btn_send);
		listview = her_alll_pull_list.getRefreshableView();
		// On first creation adapter is still null; the real adapter is attached in initView once
		// data arrives.
		listview.setAdapter(adapter);
		registerForContextMenu(listview);//长按显示  
		her_alll_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
		her_alll_pull_list.setOnRefreshListener(this);
		initData(page);
		return view;
	}

	private void initData(int page) {
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("type", "my");
		params.put("page", page);
		params.put("pagesize", "10");
		HttpUtil.get("http://friend.example/index.php?g=api&m=UserResource&a=resourceList", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("response", response+"");
						// Clearing the old page list does not affect the rows shown, because
						// initView copied its elements into dates with addAll.
						date.clear();
						date = MyRecommentJson.getMyrecomment(response);
						// An empty page, e.g. pulling up past the last page, ends the pull
						// indicator without touching the list.
						if (date.size() == 0) {
							UIUtils.MakeText("没有更多数据了");
							her_alll_pull_list.onRefreshComplete();
						} else {
							initView();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						UIUtils.MakeText("与服务器连接错误");
						her_alll_pull_list.onRefreshComplete();
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

				});
	}

	/**
	 * "初始化控件方法"
	 */
	public void initView() {
		if (date != null) {
			dates.addAll(date);
		}
		// The adapter is created lazily on the first non-empty page and kept on dates, so later
		// pages only need notifyDataSetChanged.
		if (adapter == null) {
			adapter = new MyAdapter(dates);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Ends the pull indicator after both the first and later pages.
		her_alll_pull_list.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		page = 1;
		// Emptying dates and notifying before the request clears the visible list immediately,
		// instead of after the new page arrives.
		dates.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		initData(page);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		initData(page);

	}

	private class MyAdapter extends MyBaseAdapter<MyRecommentEntity> {
		private BitmapUtils bitmapUtils;

		public MyAdapter(List<MyRecommentEntity> list) {
			super(list);
			bitmapUtils = UIUtils.getBitmapUtils();
		}

		/**
		 * A single holder field is reassigned on every getView call; it only refers to the row
		 * currently being bound.
		 */
		private ViewHolder viewHolder;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A recycled row reuses its tagged holder, so the findViewById lookups run once per
			// inflated row.
			if (null == convertView) {

				convertView = UIUtils.inflate(R.layout.item);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();

			}
			MyRecommentEntity bean = list.get(position);
			viewHolder.item_her_recommend_name.setText(bean.nickname);
			viewHolder.item_recommenttome_world.setText(bean.memo);
			// Gender "1" and "2" each pick an icon and a name colour. Any other non-empty value
			// shows the icon and colour left from the row's previous binding.
			if (!TextUtils.isEmpty(bean.gender)) {
				if (bean.gender.equals("1")) {
					viewHolder.sex.setImageResource(R.drawable.search_clear);
					viewHolder.item_her_recommend_name.setTextColor(Color
							.parseColor("#4AC2CD"));
				}
				if (bean.gender.equals("2")) {
					viewHolder.sex.setImageResource(R.drawable.dongtai_itemsan1111);
					viewHolder.item_her_recommend_name.setTextColor(Color
							.parseColor("#C3478A"));
				}
				viewHolder.sex.setVisibility(View.VISIBLE);
			} else {
				viewHolder.sex.setVisibility(View.INVISIBLE);
			}
			
			// The photo field is a relative file name appended to the uploads base address.
			String url = "http://friend.example/uploads/" + bean.photo;

			bitmapUtils.display(viewHolder.item_her_recommend_image, url);
			viewHolder.item_her_recommend_image
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(UIUtils.getContext(),UserInfo_Activity.class);
							// The user is looked up at click time using the captured row position.
							i.putExtra("username", list.get(position).getUsername());
							startActivity(i);
						}
					});
			
			return convertView;

		}
	}

	/**
	 * Caches the four child views of one inflated row.
	 */
	class ViewHolder {
		public TextView item_her_recommend_name;
		public XCRoundImageViewByXfermode item_her_recommend_image;
		public ImageView sex;
		public TextView item_recommenttome_world;

		public ViewHolder(View view) {
			item_her_recommend_image = (XCRoundImageViewByXfermode) view
					.findViewById(R.id.item_name);
			item_her_recommend_name = (TextView) view
					.findViewById(R.id.activity_login2_register);
			sex = (ImageView) view.findViewById(R.id.item_fans_item);
			item_recommenttome_world = (TextView) view
					.findViewById(R.id.item_photo);
		}
	}

}
