/*
 * Lists users from the getMyResourceList API for the "username" argument, filtered by a gender
 * value, 10 per page. The response's "data" array is converted item by item with UIUtils.json2Bean
 * into date. initView then appends that page to dates, which backs the adapter. Pull-down resets
 * to page 1 and clears dates. Pull-up requests the next page. setGender empties both lists and
 * reloads. Because gender is static, all instances share it, and it keeps its value when the
 * fragment is recreated.
 */
package com.velmerio.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.activity.UserInfo_Activity;
import com.velmerio.base.MyBaseAdapter;
import com.velmerio.bean.ResourceUserEntity;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Resource_quanbu extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private ListView listview;
	/**
	 * Holds only the most recently parsed page.
	 */
	private List<ResourceUserEntity> date = new ArrayList<ResourceUserEntity>();
	private MyAdapter adapter;
	PullToRefreshListView danshen_pull_list;
	private int page = 1;
	/**
	 * Accumulates every page shown; the adapter is built on this list.
	 */
	private List<ResourceUserEntity> dates = new ArrayList<ResourceUserEntity>();
	private View view;
	/**
	 * Static, so a value set through setGender on any instance is sent by every instance's later
	 * requests.
	 */
	private static String gender;
	private String username;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = UIUtils.inflate(R.layout.messenger_button_send_white_round);
		// Requires the fragment to have been given arguments; if getArguments() returns null, this
		// line throws.
		username = getArguments().getString("username");

		danshen_pull_list = (PullToRefreshListView) view
				.findViewById(R.id.her_allrecomm_list);
		listview = danshen_pull_list.getRefreshableView();
		// On first creation adapter is still null; initView attaches the real adapter after the
		// first non-empty page.
		listview.setAdapter(adapter);
		registerForContextMenu(listview);// 长按显示
		danshen_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
		danshen_pull_list.setOnRefreshListener(this);
		initData();
		return view;

	}

	/**
	 * Reads the page field directly; callers must update page before calling.
	 */
	private void initData() {
		RequestParams rp = new RequestParams();
		rp.put("username", username);
		// Until setGender is called, gender is null and is passed to the request as it stands.
		rp.put("gender", gender);
		rp.put("page", page);
		rp.put("pagesize", "10");
		HttpUtil.get("http://friend.example/index.php?g=api&m=UserResource&a=getMyResourceList", rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Clearing the previous page is safe because initView already copied its
						// elements into dates.
						date.clear();
						try {
							// If the response lacks a "data" array, the catch only prints the
							// trace, and the list and pull indicator are left as they were.
							JSONArray data = response.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								// Each array element is read as a string and converted separately
								// into a ResourceUserEntity.
								ResourceUserEntity bean = UIUtils
										.json2Bean(data.getString(i),
												ResourceUserEntity.class);
								date.add(bean);
							}
							// An empty page, e.g. after pulling up past the last page, only ends
							// the refresh and shows a toast.
							if(date.size() == 0){
								danshen_pull_list.onRefreshComplete();
								UIUtils.MakeText("没有更多数据了");
							}else{
								initView();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						danshen_pull_list.onRefreshComplete();
						UIUtils.MakeText("服务器连接错误");
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		// Clearing dates and notifying before the request empties the visible list right away.
		dates.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		initData();
	}

	/**
	 * "初始化控件方法"
	 */
	public void initView() {
		if (date != null) {
			dates.addAll(date);
		}
		// The adapter is created once, on dates, so later pages appear through
		// notifyDataSetChanged alone.
		if (adapter == null) {
			adapter = new MyAdapter(dates);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		danshen_pull_list.onRefreshComplete();
	}

	private class MyAdapter extends MyBaseAdapter<ResourceUserEntity> {

		public MyAdapter(List<ResourceUserEntity> list) {
			super(list);
		}

		/**
		 * One holder field is reassigned on every getView call and only refers to the row
		 * currently being bound.
		 */
		private ViewHolder viewHolder;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (null == convertView) {
				convertView = UIUtils.inflate(R.layout.item_active_detail);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Declared final so the click listener below opens the user bound to this row.
			final ResourceUserEntity entity = list.get(position);
			if (!TextUtils.isEmpty(entity.age)) {
				// A non-empty age gets the year suffix, e.g. "25" becomes "25岁". An empty age
				// clears the text, so a recycled row shows nothing stale.
				viewHolder.age.setText(entity.age + "岁");
			} else {
				viewHolder.age.setText("");
			}
			if (!TextUtils.isEmpty(entity.nickname)) {
				viewHolder.nickname.setText(entity.nickname);
			} else {
				viewHolder.nickname.setText("");
			}
			
			// The recommender count renum sits between the two fixed strings, e.g. 3 gives
			// "推荐人3位".
			viewHolder.commend_num.setText("推荐人" + entity.renum + "位");

			if (!TextUtils.isEmpty(entity.gender)) {
				viewHolder.gender.setVisibility(View.VISIBLE);
				// Only "1" and "2" set the icon and name colour. Other non-empty values keep
				// whatever the recycled row last showed.
				if (entity.gender.equals("1")) {
					viewHolder.gender.setImageResource(R.drawable.search_clear);
					viewHolder.nickname.setTextColor(Color
							.parseColor("#4AC2CD"));
				}
				if (entity.gender.equals("2")) {
					viewHolder.gender.setImageResource(R.drawable.dongtai_itemsan1111);
					viewHolder.nickname.setTextColor(Color
							.parseColor("#C3478A"));
				}
			} else {
				viewHolder.gender.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(entity.photo)) {
				viewHolder.photo.setVisibility(View.VISIBLE);
				// Reads the image view's current size, which is 0 before the row has been laid
				// out. That size is passed as the maximum decode size to the BitmapUtils from
				// UIUtils.
				int width = viewHolder.photo.getWidth();
				int height = viewHolder.photo.getHeight();
				BitmapUtils bitmapUtils = UIUtils.getBitmapUtils();
				bitmapUtils.configDefaultBitmapMaxSize(width, height);
				// The photo value is a relative file name appended to the uploads base address.
				String url = "http://friend.example/uploads/" + entity.photo;
				bitmapUtils.display(viewHolder.photo, url);
				// 设置点击事件
				viewHolder.photo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(UIUtils.getContext(),
								UserInfo_Activity.class);
						i.putExtra("username", entity.username);
						startActivity(i);
					}
				});
			} else {
				// Rows without a photo hide the image but keep its space, so the row layout stays
				// the same height.
				viewHolder.photo.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Caches the five child views of one inflated row, looked up once when the row is inflated.
	 */
	class ViewHolder {
		TextView age;
		TextView nickname;
		ImageView gender;
		TextView commend_num;
		ImageView photo;

		public ViewHolder(View view) {
			photo = (ImageView) view.findViewById(R.id.recommentdtomy);
			age = (TextView) view.findViewById(R.id.my_friend_group_nume);
			commend_num = (TextView) view
					.findViewById(R.id.find_friendfriend_relative);
			nickname = (TextView) view.findViewById(R.id.my_next_to);
			gender = (ImageView) view.findViewById(R.id.my_active_relative);
		}
	}
	/**
	 * Changing the gender empties both lists and reloads from page 1.
	 */
	public void setGender(String genders) {
		// Sets the static field, so the new filter also applies to requests from any other
		// instance.
		gender = genders;
		page = 1;
		// Both the last page and the accumulated rows are cleared, so no rows from the old filter
		// remain before the reload.
		date.clear();
		dates.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		initData();
	}

}
