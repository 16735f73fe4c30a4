/*
 * Shows a paged list of footprint entries for the logged-in user, loaded from the server and
 * extended by pull gestures. getData sends the current page number and parses each successful
 * reply into date, the batch from that response, and initView then appends that batch to dates,
 * which backs the list adapter. Pulling down resets page to 1 and pulling up advances it, so page
 * is shared state between the refresh callbacks and getData. Each row shows nickname, time, age,
 * gender styling, location and photo, and tapping it opens UserInfo_Activity for that entry's
 * username.
 */
package com.velmerio.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmerio.R;
import com.velmerio.base.MyBaseAdapter;
import com.velmerio.bean.FootmarkEntity;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的足迹
 */
public class MyReijiActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * Holds only the entries parsed from the latest successful response; it is cleared at the
	 * start of each success and then copied into dates by initView.
	 */
	private List date=new ArrayList();
	/**
	 * Accumulates rows across pages and is what the list displays; it is emptied only when page 1
	 * comes back with code 2.
	 */
	private List dates=new ArrayList();

	@ViewInject(R.id.reiji_pull_list)
	private PullToRefreshListView reiji_pull_list ;
	private ListView listview;

	private MyAdapter myAdapter;
	/**
	 * One-based page number sent to the server; a failed request steps it back so the next pull-up
	 * asks for the same page again.
	 */
	private int page = 1;
	private int pagesize = 10;
	private String username;
	/**
	 * Shown only by the initial load, but every reply dismisses it.
	 */
	private DialogProgress dp;
	@Override   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myreiji);
		ViewUtils.inject(this);
		dp = new DialogProgress(this, R.style.ColaProgress);
		PushAgent.getInstance(this).onAppStart();
		listview = reiji_pull_list.getRefreshableView();
		registerForContextMenu(listview);
		// BOTH enables the pull-down and pull-up gestures, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		reiji_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
		reiji_pull_list.setOnRefreshListener(this);
		initDate();
	}
	private void initDate() {
		dp.show();
		getData();		
	}
	public void up(View view){
		finish();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Requests one page of pagesize entries for the logged-in user; the result arrives
	 * asynchronously in the callback.
	 */
	public void getData(){
		String stringurl="http://app-server.example/index.php?g=api&m=UserTracks&a=tracklist";
		RequestParams params=new RequestParams();
		String name=UIUtils.getUsername();
		params.addQueryStringParameter("username",name);
		params.addQueryStringParameter("page",page+"");
		params.addQueryStringParameter("pagesize",pagesize+"");
		HttpUtils httpuitls=UIUtils.getHttpuUtils();
		httpuitls.send(HttpRequest.HttpMethod.GET, stringurl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String error) {
				// Undoes the increment made by onPullUpToRefresh so a retry requests the same
				// page.
				page--;
				dp.dismiss();
				Toast.makeText(MyReijiActivity.this, "与服务器连接超时，请检查网络", Toast.LENGTH_SHORT).show();
				reiji_pull_list.onRefreshComplete();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dp.dismiss();
				if(date!=null){
					date.clear();
				}
				// Ends the refresh animation before parsing, so it stops even if the JSON cannot
				// be read.
				reiji_pull_list.onRefreshComplete();
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					int code =object.getInt("code");
					// Only code 2 is treated as carrying rows; for example, a pull-up to page 2
					// that returns 10 items grows dates from 10 to 20 rows.
					if(code==2){
						JSONArray jsonA=object.getJSONArray("data");
						// Clearing here, only after fresh page-1 data has arrived, keeps the old
						// rows visible while a pull-down is in flight.
						if(page==1){
							dates.clear();							
						}
						for(int i=0;i<jsonA.length();i++){
							FootmarkEntity foot=null;
							foot=UIUtils.json2Bean(jsonA.getString(i), FootmarkEntity.class);
							date.add(foot);
						}
						initView();
					}else{
						// Any other code is handled as no more data; for example, a request for
						// page 3 steps back to 2 and shows the toast, while a request for page 2
						// steps back to 1 and stays silent.
						page--;
						if(page!=1){
							Toast.makeText(MyReijiActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
						};
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * The first call creates the adapter over dates, and later calls only notify the existing
	 * adapter of the change.
	 */
	public void initView(){
		if(date!=null){
			dates.addAll(date);
		}
		if(myAdapter==null){
			myAdapter=new MyAdapter(dates);
			listview.setAdapter(myAdapter);
		}else{
			myAdapter.notifyDataSetChanged();
		}
	}
	private class MyAdapter extends MyBaseAdapter<FootmarkEntity>{
		public MyAdapter(List<FootmarkEntity> list) {
			super(list);
		}
		/**
		 * A single image loader per adapter, reconfigured on every bind.
		 */
		BitmapUtils bitmapUtils= UIUtils.getBitmapUtils();
		HolderView holder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is available; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = UIUtils.inflate(R.layout.item_footmark2);
				holder = new HolderView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			final FootmarkEntity footmarkEntity = list.get(position);
			holder.name.setText(footmarkEntity.nickname);
			holder.item_tiem.setText(footmarkEntity.lastlogin);
			if(!TextUtils.isEmpty(footmarkEntity.age)){
				holder.age.setText(""+footmarkEntity.age);
			}else{
				holder.age.setText("");
			}
			// A gender value of "1" gets the male styling and colour, and any other value gets the
			// female styling.
			if(footmarkEntity.gender.equals("1")){
				holder.item_foot_sex_linear.setBackgroundResource(R.drawable.my_friend_man_button);
				holder.man_gender.setVisibility(View.VISIBLE);
				holder.woman_gender.setVisibility(View.GONE);
				holder.name.setTextColor(Color.parseColor("#4AC2CD"));
			}else{
				holder.item_foot_sex_linear.setBackgroundResource(R.drawable.my_friend_woman_button);
				holder.man_gender.setVisibility(View.GONE);
				holder.woman_gender.setVisibility(View.VISIBLE);
				holder.name.setTextColor(Color.parseColor("#C3478A"));
			}
			// City and province are shown only when both are present; otherwise the city slot
			// shows a placeholder and the province is blank.
			if(!TextUtils.isEmpty(footmarkEntity.city)&&!TextUtils.isEmpty(footmarkEntity.province)){
				holder.item_footmark_city.setText(footmarkEntity.city);
				holder.item_footmark_provice.setText(footmarkEntity.province);
			}else{
				holder.item_footmark_city.setText("未知");
				holder.item_footmark_provice.setText("");
			}
			// The current size of the photo view becomes the maximum decode size for the image.
			int Windth=holder.item_photo.getWidth();
			int height=holder.item_photo.getHeight();
			bitmapUtils.configDefaultBitmapMaxSize(Windth, height);
            bitmapUtils.configDefaultLoadingImage(R.drawable.smallloadinng);//默认背景图片
            //拼接路径
            String uri="http://app-server.example/uploads/"+footmarkEntity.photo; 
            bitmapUtils.display(holder.item_photo,uri);
    		
			// The listener is set again on every bind, so a recycled row opens the profile of the
			// entry it now shows.
			holder.rview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(UIUtils.getContext(),UserInfo_Activity.class);
					intent.putExtra("username", footmarkEntity.username);
					startActivity(intent);					
				}
			});
			return convertView;
		}		
	}
	/**
	 * Looks up the row's child views once per inflated row, so later binds avoid repeated
	 * findViewById calls.
	 */
	class HolderView{
		ImageView item_photo;
		TextView item_tiem;
		TextView name;
		TextView age;
		LinearLayout item_foot_sex_linear;
		ImageView man_gender,woman_gender;
		View rview;
		TextView item_footmark_city,item_footmark_provice;
		public HolderView(View view){
			item_foot_sex_linear=(LinearLayout) view.findViewById(R.id.item_foot_sex_linear);
			item_photo=(ImageView) view.findViewById(R.id.imageView1);
			item_tiem=(TextView) view.findViewById(R.id.footmark_time);
			name=(TextView) view.findViewById(R.id.name);
			man_gender=(ImageView)view.findViewById(R.id.man_gender);
			woman_gender=(ImageView) view.findViewById(R.id.woman_gender);
			rview=view.findViewById(R.id.item_footmark_item);
			item_footmark_city=(TextView) view.findViewById(R.id.item_footmark_city);
			item_footmark_provice=(TextView) view.findViewById(R.id.item_footmark_provice);
			age=(TextView) view.findViewById(R.id.age);

		}
	}
	//下拉
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts from the first page; the page-1 branch in onSuccess then replaces dates.
		page=1;
		getData();	
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances before the request; a failure in getData steps it back.
		page++;
		getData();	
	}
}
