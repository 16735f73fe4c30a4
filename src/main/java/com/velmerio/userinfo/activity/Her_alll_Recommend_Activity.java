/*
 * Lists recommendation entries for the user named in the launching intent's username extra, ten
 * per page, in a pull-to-refresh list. initData requests a page through the loopj client, parses
 * it with MyRecommentJson and hands it to initView, which appends it to dates behind a single
 * MyAdapter. Pull-down empties dates and reloads page 1, and pull-up requests the next page. Each
 * row shows name, memo, a gender icon and colour, and an avatar that opens UserInfo_Activity for
 * that entry's user.
 */
package com.velmerio.userinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 用于推荐列表的展示
 */
public class Her_alll_Recommend_Activity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.btn_send)
	private PullToRefreshListView her_alll_pull_list;// 刷新听友
	@ViewInject(R.id.activity_active_detail_back)
	private TextView tv_title;//title
	private ListView listview;
	/**
	 * One-based page counter sent with each request; reset to 1 on pull-down and incremented on
	 * pull-up.
	 */
	private int page=1;
	private MyAdapter adapter;
	/**
	 * date is the last page parsed, while dates collects all pages shown and backs the adapter.
	 */
	private List date = new ArrayList();
	private List dates = new ArrayList();
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstlogin);
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();
		Intent intent=getIntent();
		username=intent.getStringExtra("username");
		listview=her_alll_pull_list.getRefreshableView();
		registerForContextMenu(listview);
		her_alll_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
		her_alll_pull_list.setOnRefreshListener(this);
		initData(page);
	}
	private void initData(int pageNum){
		RequestParams params=new RequestParams();
		params.put("username", username);
		params.put("type", "my");
		params.put("page", pageNum);
		params.put("pagesize", "10");
		HttpUtil.get("http://api.friendapp.example/index.php?g=api&m=UserResource&a=resourceList", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("response", "" + response);
				// Clearing the old page list leaves dates intact, because initView copied its
				// elements with addAll.
				date.clear();
				date=MyRecommentJson.getMyrecomment(response);
				// An empty page shows a toast and stops the indicator without calling initView, so
				// rows already in dates stay on screen.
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
				super.onFailure(statusCode, headers, throwable, errorResponse);
				UIUtils.MakeText("与服务器连接错误");
				her_alll_pull_list.onRefreshComplete();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	public void up(View view){
		finish();
	}

	/**
	 * Appends the page, then makes the adapter on the first data and otherwise only notifies it,
	 * since later pages go into the same dates list.
	 */
	public void initView() {
		if (date != null) {
			dates.addAll(date);
		}
		if(adapter==null){
			adapter=new MyAdapter(dates);
			listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		her_alll_pull_list.onRefreshComplete();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		// dates is emptied and the adapter notified before the request, so the list shows no rows
		// until page 1 returns.
		dates.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		initData(page);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Moves to the next page before requesting, so page 1 becomes 2.
		page++;
		initData(page);
	}
	
	private class MyAdapter extends MyBaseAdapter<MyRecommentEntity>{
		private BitmapUtils bitmapUtils = UIUtils.getBitmapUtils();
		/**
		 * Scratch holder reused by every getView call; it is valid only for the row being bound.
		 */
		ViewHolder viewHolder ;
		public MyAdapter(List<MyRecommentEntity> list) {
			super(list);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
						
			// A row is inflated only when no recycled view is offered; a recycled view already
			// carries its ViewHolder as its tag.
			if(convertView==null){
				convertView=UIUtils.inflate(R.layout.item);
				viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			final MyRecommentEntity entity=list.get(position);
			viewHolder.item_her_recommend_name.setText(entity.nickname);
			viewHolder.item_recommenttome_world.setText(entity.memo);
			// Gender "1" and "2" each set an icon and a name colour; any other non-empty value
			// only makes the icon visible, keeping the icon and colour the inflated or recycled
			// row already had.
			if (!TextUtils.isEmpty(entity.gender)) {
				if(entity.gender.equals("1")){
					viewHolder.sex.setImageResource(R.drawable.search_clear);
					viewHolder.item_her_recommend_name.setTextColor(Color.parseColor("#4AC2CD"));
				}
				if(entity.gender.equals("2")){
					viewHolder.sex.setImageResource(R.drawable.dongtai_itemsan1111);
					viewHolder.item_her_recommend_name.setTextColor(Color.parseColor("#C3478A"));
				}
				viewHolder.sex.setVisibility(View.VISIBLE);
			}else{
				viewHolder.sex.setVisibility(View.INVISIBLE);
			}
			// The avatar address is the uploads path under the API host followed by the entity's
			// photo value.
			String userpichs = "http://api.friendapp.example/"
					+ "uploads/" + entity.photo;
			bitmapUtils.display(viewHolder.item_her_recommend_image, userpichs);
			// The listener is set again on every bind, so a recycled image view always opens the
			// user at this row's position.
			viewHolder.item_her_recommend_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(UIUtils.getContext(),UserInfo_Activity.class);
					intent.putExtra("username", list.get(position).getUsername());
					startActivity(intent);
				}
			});
			return convertView;
		}		
	}
	/**
	 * Holds the four child views of one row, looked up once when the row is inflated.
	 */
	class ViewHolder{
		//用户头像
		public XCRoundImageViewByXfermode item_her_recommend_image;		
		//个人姓名		
		public TextView item_her_recommend_name;		
		 //个人信息		
		public TextView item_recommenttome_world;
		public ImageView sex;
		public ViewHolder(View view){
			item_her_recommend_image=(XCRoundImageViewByXfermode)view.findViewById(R.id.item_name);
			item_her_recommend_name=(TextView)view.findViewById(R.id.activity_login2_register);
			sex=(ImageView)view.findViewById(R.id.item_fans_item);
			item_recommenttome_world=(TextView)view.findViewById(R.id.item_photo);			
		}
	}

}
