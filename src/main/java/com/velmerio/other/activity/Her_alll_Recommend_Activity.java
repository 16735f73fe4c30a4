/*
 * Shows a paged, pull-to-refresh list of recommendation entries for the user named in the
 * launching intent's "username" extra. onCreate wires up the list and calls initData, which
 * requests one page of ten rows from the resourceList endpoint. A successful response is parsed
 * into date, and initView appends it to the accumulated dates list behind a single MyAdapter.
 * Pulling down resets page to 1, pulling up increments it, and a failed or non-1 response steps
 * page back by one. Tapping a row's image opens UserInfo_Activity for that entry's username.
 */
package com.velmerio.other.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.R;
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

import org.json.JSONException;

public class Her_alll_Recommend_Activity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	@ViewInject(R.id.her_alll_pull_list)private PullToRefreshListView her_alll_pull_list;
	@ViewInject(R.id.tv_title)private TextView tv_title;
	private ListView listview;
	private int page = 1;
	/**
	 * date holds only the most recently fetched page; dates accumulates every page shown and is
	 * the list the adapter reads.
	 */
	private List date = new ArrayList<MyRecommentEntity>();
	private List dates = new ArrayList<MyRecommentEntity>();
	private MyAdapter adapter;
	private String username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_her_alll_recommend);
		ViewUtils.inject(this);
		PushAgent mPushAgent = PushAgent.getInstance(Her_alll_Recommend_Activity.this);
		mPushAgent.onAppStart();
		// Read before initData, since every request sends this value as the username parameter.
		username = getIntent().getStringExtra("username");
		listview = her_alll_pull_list.getRefreshableView();
		registerForContextMenu(listview);
		// BOTH enables the pull-down gesture (reload the first page) and the pull-up gesture (load
		// the next page), which are routed to the two OnRefreshListener2 callbacks below.
		her_alll_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
		her_alll_pull_list.setOnRefreshListener(this);
		initData();
	
		
	}
private void initData() {
	RequestParams params = new RequestParams();
	params.put("username", username);
	params.put("type", "my");
	// page is set by the refresh callbacks before this call, and each request asks for a page of
	// 10 rows.
	params.put("page", page);
	params.put("pagesize", "10");
	HttpUtil.get("http://app.example/index.php?g=api&m=UserResource&a=resourceList", params, new JsonHttpResponseHandler(){
		public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// Empties the previous page list; dates already holds its own references to those
			// entries through addAll, so the rows on screen are unaffected.
			if(date!=null){
				date.clear();
			}
			her_alll_pull_list.onRefreshComplete();
			try {
				if(response.getInt("code")==1){
					// Only a first-page result discards the accumulated rows, so a pull-down
					// replaces the list while a pull-up appends to it.
					if(page==1){
						dates.clear();
					}
				 date = MyRecommentJson.getMyrecomment(response);
					initView();						} else {
						// A non-1 code means no page was delivered, so page is stepped back; for
						// example, pulling up from page 2 to 3 with no data returns page to 2, and
						// the next pull-up asks for 3 again.
						page--;
						if (page != 1) {
							her_alll_pull_list.onRefreshComplete();
							
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
                     
	           };
	@Override
	public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		// Same rollback as a non-1 code, so the failed page number is requested again on the next
		// pull-up.
		page--;
		UIUtils.MakeText("与服务器连接错误");
		her_alll_pull_list.onRefreshComplete();
		};
	@Override
	public void onFinish() {
		super.onFinish();
		
	}
	});
}
 /**
  * Closes the activity; the View parameter lets it serve as a click handler.
  */
 public void up(View v){
	 finish();
 }

	public void initView() {
		
		if(date!=null){
		dates.addAll(date);}
		
		// The adapter is created on the first successful load and wraps dates itself, so later
		// loads only need notifyDataSetChanged to show the grown or reset list.
		if(adapter == null){
			adapter = new MyAdapter(dates);
			listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		page = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		page++;
		initData();
	}
	private class MyAdapter extends MyBaseAdapter<MyRecommentEntity> {
		private BitmapUtils bitmapUtils = UIUtils.getBitmapUtils();

		public MyAdapter(List<MyRecommentEntity> list) {
			super(list);
		}

		/**
		 * Overwritten on each getView call, so it always refers to the holder of the row currently
		 * being bound.
		 */
		ViewHolder viewHolder;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in their tag, which avoids findViewById
			// lookups on every bind.
			if (convertView == null) {
				convertView = UIUtils.inflate(R.layout.item_her_recommend);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			MyRecommentEntity entity = list.get(position);
			viewHolder.item_her_recommend_name.setText(entity.nickname);
			viewHolder.item_recommenttome_world.setText(entity.memo);
			// Gender "1" and "2" each set their own icon and name colour. Any non-empty gender
			// makes the icon visible, while an empty or null gender hides it but keeps its space
			// (INVISIBLE).
			if(!TextUtils.isEmpty(entity.gender)){
				if(entity.gender.equals("1")){						
					viewHolder.sex.setImageResource(R.drawable.share_nan);
	        		viewHolder.item_her_recommend_name.setTextColor(Color.parseColor("#4AC2CD"));
				}
			if(entity.gender.equals("2")){
				viewHolder.sex.setImageResource(R.drawable.dongtai_sex);
        		viewHolder.item_her_recommend_name.setTextColor(Color.parseColor("#C3478A"));
			}
			viewHolder.sex.setVisibility(View.VISIBLE);}
			else{
				viewHolder.sex.setVisibility(View.INVISIBLE);
			}
			// The photo value is appended to the uploads base address, so a photo of "a/b.jpg" is
			// loaded from the uploads folder under that path.
			String path = "http://app.example/uploads/" + entity.photo;
			bitmapUtils.display(viewHolder.item_her_recommend_image, path);
			viewHolder.item_her_recommend_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener captures position at bind time and reads that entry's username
					// from list when the click happens.
					Intent intent=new Intent(UIUtils.getContext(), UserInfo_Activity.class);
					intent.putExtra("username", list.get(position).getUsername());
		            startActivity(intent);
					
				}
			});
			
			return convertView;
		}
	}
	
/**
 * Inner holder that caches the four row views found by id in the item_her_recommend layout.
 */
class ViewHolder {
	public   XCRoundImageViewByXfermode item_her_recommend_image;
	public   TextView item_her_recommend_name;
	public   ImageView sex;
	public   TextView item_recommenttome_world;

	public ViewHolder(View  convert) {
		
		this.item_her_recommend_image = (XCRoundImageViewByXfermode) convert.findViewById(R.id.item_recommend_image);
		this.item_her_recommend_name = (TextView) convert.findViewById(R.id.realname);
		this.sex = (ImageView) convert.findViewById(R.id.sex);
		this.item_recommenttome_world = (TextView) convert.findViewById(R.id.item_recommenttome_world);
	}

}
}
