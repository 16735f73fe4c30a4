/*
 * Lists the friends shared by the user named in the "userName" extra and the current user, fetched
 * ten per page. Pull-down resets page to 1 and pull-up increments it, and both then call getDate.
 * Each successful response is parsed into togetherList, a per-response buffer. initView appends
 * that buffer to togetherLists, which the adapter holds and displays. Tapping a row opens
 * UserInfo_Activity for that row's username.
 */
package com.velmerio.userinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmerio.R;
import com.velmerio.activity.UserInfo_Activity;
import com.velmerio.base.MyBaseAdapter;
import com.velmerio.bean.TogetherFriend;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共同好友列表
 */
public class TogetherFriend_Activity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	// 共同好友列表
	@ViewInject(R.id.iv_photo)
	private PullToRefreshListView together_pull_list;
	/**
	 * Holds only the rows of the latest response; cleared at the start of every successful
	 * callback.
	 */
	private List<TogetherFriend> togetherList=new ArrayList<TogetherFriend>();
	/**
	 * Accumulated rows shared by reference with the adapter. They are cleared only when a page-1
	 * request returns code 1, so a failed refresh keeps the old rows visible.
	 */
	private List<TogetherFriend> togetherLists=new ArrayList<TogetherFriend>();
	
	/**
	 * One-based page number, sent with each request.
	 */
	private int page=1;
	/**
	 * Created on the first non-empty page and reused afterwards.
	 */
	private MyAdapter myAdapter;
	private ListView listview;
	private String userName;
	
	/**
	 * Shown only by initDate on first load; both request callbacks dismiss it.
	 */
	private DialogProgress dp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registeracconuntno_3);
		ViewUtils.inject(this);
		dp = new DialogProgress(this,R.style.ColaProgress); 
		// 友盟的消息推送功能
		PushAgent.getInstance(this).onAppStart();
		userName=this.getIntent().getExtras().getString("userName");
		listview = together_pull_list.getRefreshableView();
		registerForContextMenu(listview);
		// BOTH enables pull-down and pull-up, and each is routed to this activity's listener
		// methods.
		together_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
		together_pull_list.setOnRefreshListener(this);
		initDate();
	}
	
	private void initDate(){
		dp.show();
		getDate();
	}
	
	public void up(View v) {
		finish();

	}

	public void next(View v) {

		UIUtils.MakeText("下一步");
	}

	/**
	 * 获取数据的的方法
	 */
	public void getDate() {

		String stringurl = "http://api.social-app.example/index.php?g=api&m=Userservice&a=getCommonFriend";
		RequestParams params = new RequestParams();
		// username is the profile being viewed; name is the logged-in user, whose friends are
		// compared with it.
		params.addQueryStringParameter("username", userName);
		params.addQueryStringParameter("name", UIUtils.getUsername());
		params.addQueryStringParameter("page",""+page);
		params.addQueryStringParameter("pagesize","10");
		
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, stringurl,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("网络请求失败，请检查！");
						// Ends the refresh animation so the list can be pulled again after a
						// failure.
						together_pull_list.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dp.dismiss();
						togetherList.clear();
						try {
							JSONObject object = new JSONObject(arg0.result);
							int code = object.getInt("code");
							// Any code other than 1 leaves togetherList empty and falls through to
							// the empty-page branch.
							if (code == 1) {//数据请求成功
								// Clearing on page 1 makes a pull-down replace the list rather
								// than append to it.
								if (page==1) {
									togetherLists.clear();
								}
								JSONArray array = object.getJSONArray("data");
								
								for (int i = 0; i < array.length(); i++) {
									TogetherFriend follows =  UIUtils.json2Bean(array.getString(i), TogetherFriend.class);
									togetherList.add(follows);
								}
							}
							// For example, an empty page 3 shows the "no more data" toast, while
							// an empty page 1 refreshes the adapter so the list appears cleared.
							if (togetherList.size()!=0) {
								
								initView();
							}else {
								if (page!=1) {
									Toast.makeText(TogetherFriend_Activity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
								}else if (myAdapter!=null) {
									myAdapter.notifyDataSetChanged();
								}
								together_pull_list.onRefreshComplete();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Appends the latest page, creates the adapter on the first call and otherwise notifies it,
	 * then stops the refresh indicator.
	 */
	public void initView() {
		if (togetherList!=null) {
			togetherLists.addAll(togetherList);
		}
	
		if (myAdapter==null) {// 第一次
			 myAdapter=new MyAdapter(togetherLists);
			listview.setAdapter(myAdapter);
		}else{//第二次
			myAdapter.notifyDataSetChanged();
		}
		together_pull_list.onRefreshComplete();
	}

	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {

		/** 地址 */
		TextView item_togetherfriend_addressname;

		/** 用户名 */
		TextView item_togetherfriend_phonenum;
		/** 昵称 */
		TextView item_togetherfriend_name;

		/** 头像 */
		ImageView item_photo;
		View togetherfriend_item;

		public ViewHolder(View tmpconvertView) {

			item_togetherfriend_addressname = (TextView) tmpconvertView
					.findViewById(R.id.item_fanss_sex);

			item_togetherfriend_phonenum = (TextView) tmpconvertView
					.findViewById(R.id.item_fanss_name);

			item_togetherfriend_name = (TextView) tmpconvertView
					.findViewById(R.id.item_fanss_constellation);

			item_photo = (ImageView) tmpconvertView
					.findViewById(R.id.home_item_report);
			
			togetherfriend_item=tmpconvertView.findViewById(R.id.item_fanss_years);
		}

	}

	private class MyAdapter extends MyBaseAdapter<TogetherFriend> {
		public MyAdapter(List<TogetherFriend> list) {
			super(list);
		}

		/**
		 * One holder field shared across calls, reassigned on every getView.
		 */
		ViewHolder holder;
		BitmapUtils bitmapUtils = UIUtils.getBitmapUtils();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = UIUtils.inflate(R.layout.item_follows);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			final TogetherFriend togetherFriend = list.get(position);
			
			// Empty values are set to "" explicitly; otherwise a recycled row would keep the
			// previous row's text.
			if (!TextUtils.isEmpty(togetherFriend.nickname)) {
				holder.item_togetherfriend_name.setText(togetherFriend.nickname);
			}else{
				holder.item_togetherfriend_name.setText("");
			}
			if (!TextUtils.isEmpty(togetherFriend.addressname)) {
				holder.item_togetherfriend_addressname.setText(togetherFriend.addressname);
			}else{
				holder.item_togetherfriend_addressname.setText("");
			}
			if (!TextUtils.isEmpty(togetherFriend.username)) {
				holder.item_togetherfriend_phonenum.setText(togetherFriend.username);
			}else{
				holder.item_togetherfriend_phonenum.setText("");
			}
			
			// Caps decoded bitmap size at the image view's current size; before the first layout
			// pass both values are 0.
			int width = holder.item_photo.getWidth();
			int height = holder.item_photo.getHeight();
			bitmapUtils.configDefaultBitmapMaxSize(width, height);
			String url = "http://api.social-app.example/uploads/"+togetherFriend.photo;
			bitmapUtils.display(holder.item_photo,url);

			// Rebound on every getView so a recycled row opens the user it now shows, not the one
			// it showed before.
			holder.togetherfriend_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UIUtils.getContext(),UserInfo_Activity.class);
					intent.putExtra("username", togetherFriend.username);
					startActivity(intent);
				}
			});
	
			return convertView;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 1 makes the next successful response clear the accumulated rows.
		page=1;
		getDate();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Increments page before requesting, so the next page's rows are appended to the list.
		page++;
		getDate();
	}

}
