/*
 * Lists, ten per page, the resource users for the username argument, filtered by a gender set from
 * outside through setGender. Each element of the reply's "data" array becomes a ResourceUserEntity
 * through UIUtils.json2Bean. These go into date and are appended to dates, which backs the
 * adapter. setGender resets to page 1, empties both lists and fetches again. Pull-down reloads
 * page 1, pull-up asks for the next page, and a failure or any code other than 1 steps the page
 * back. Each row shows age, nickname coloured by gender, recommender count and a photo that opens
 * UserInfo_Activity.
 */
package com.velmerio.other.activity;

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

public class Resource_quanbu extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private ListView listview;//listview
	private int page=1;//页码
	PullToRefreshListView danshen_pull_list;//下拉刷新控件
	private List<ResourceUserEntity> date = new ArrayList<>();//临时集合
	private List<ResourceUserEntity> dates=new ArrayList<>();//数据集合
	private MyAdapter adapter;//适配器
	private View view;
	/**
	 * Static, so one value is shared by every instance of this fragment and outlives a recreated
	 * fragment. It is null until setGender is first called.
	 */
	private static String gender;
	private String username;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = UIUtils.inflate(R.layout.resource_quanbu_fragment);
		//获取传过来的参数
		Bundle bundle = getArguments();
		username = bundle.getString("username");
		//控件查找
		 danshen_pull_list=(PullToRefreshListView) view.findViewById(R.id.danshen_pull_list);
		 //拿到listview所在容器
		 listview = danshen_pull_list.getRefreshableView();
		 // adapter is null on first creation; initView attaches it after the first successful
		 // page.
		 listview.setAdapter(adapter);
		 danshen_pull_list.setMode(PullToRefreshBase.Mode.BOTH);//上拉加载和下拉刷新模式
		 danshen_pull_list.setOnRefreshListener(this);
		 //注册上下文菜单
        registerForContextMenu(listview);
        initData();
		return view;
	}
	private void initData() {
		//请求参数
		RequestParams rp=new RequestParams();
		rp.put("username",username);
		rp.put("gender",gender);//性别
		rp.put("page",page);
		rp.put("pagesize","10");
		HttpUtil.get("http://friend.example/index.php?g=api&m=UserResource&a=getMyResourceList",rp, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Drops the previous page so only this reply's rows are appended.
				if (date!=null) {
					date.clear();
				}
				danshen_pull_list.onRefreshComplete();
				try {
					//获取code验证
					String code=response.getInt("code")+"";
					int codes=Integer.parseInt(code);
					if(codes==1){
						// A missing "data" array throws JSONException, which the catch below
						// handles, leaving dates and the screen unchanged.
						JSONArray dataArray = response.getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							ResourceUserEntity bean = UIUtils.json2Bean(dataArray.getString(i), ResourceUserEntity.class);
							date.add(bean);
						}
						// Cleared after parsing and only for page 1, so a reload replaces the rows
						// instead of adding to them.
						if (page==1) {
							dates.clear();
						}
						//初始化布局
						initView();
					}else{
						// Pages back so a later pull-up retries the same page. A pull-up from 2
						// asking for 3 that gets another code returns to 2 and shows the
						// no-more-data message; from 1 asking for 2 it returns to 1 silently.
						page--;
						if(page!=1){
						UIUtils.MakeText("没有更多数据了");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Undoes the increment from onPullUpToRefresh; after a failed page-1 load, page
				// becomes 0.
				page--;
				danshen_pull_list.onRefreshComplete();
				UIUtils.MakeText("服务器连接错误");
			}
		});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//下拉刷新的时候,做一个下拉刷新的动作
		page=1;
		initData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		//上啦加载
		initData();
	}
	/**
	 * 初始化得到的数据
	 */
	public void initView() {
		// The first successful call creates the adapter over dates; later calls only notify it of
		// the appended rows.
		if(date!=null){
			dates.addAll(date);
		 }
		 if(adapter==null){
			 adapter=new MyAdapter(dates);
			 listview.setAdapter(adapter);
		 }else{
			 adapter.notifyDataSetChanged();
		 }
	}
	/**
	 * 对外提供的设置性别读取的方法
	 * @param genders
	 */
	public void setGender(String genders){
		gender=genders;
		page=1;
		date.clear();
		dates.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		initData();
	}
	/*
	 * ViewHolder
	 */
	class ViewHolder{
		ImageView photo;//头像
		TextView age;//年龄
		TextView commend_num;//推荐人数
		TextView nickname;//昵称
		ImageView gender;//性别
		public ViewHolder(View view){
			photo=(ImageView) view.findViewById(R.id.imageView1);
			age=(TextView) view.findViewById(R.id.age);
			commend_num=(TextView) view.findViewById(R.id.commend_num);
			nickname=(TextView) view.findViewById(R.id.name);
			gender=(ImageView) view.findViewById(R.id.gender);
		}
	}
	
	 private class MyAdapter extends MyBaseAdapter<ResourceUserEntity>{
		/**
		 * Reassigned on each getView call and only meaningful for the row being bound.
		 */
		ViewHolder viewHolder;
		 public MyAdapter(List<ResourceUserEntity> list) {
			super(list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=UIUtils.inflate(R.layout.item_her_resource);
				viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			final ResourceUserEntity entity = list.get(position);
				//年龄
				if(!TextUtils.isEmpty(entity.age)){
					viewHolder.age.setText(entity.age+"岁");
				}else{
					viewHolder.age.setText("");
				}
				//昵称
				if(!TextUtils.isEmpty(entity.nickname)){
					viewHolder.nickname.setText(entity.nickname);
				}else{
					viewHolder.nickname.setText("");
				}
				//推荐人数
				viewHolder.commend_num.setText("推荐人"+entity.renum+"位");
				//性别
				if(TextUtils.isEmpty(entity.gender)){
					viewHolder.gender.setVisibility(View.INVISIBLE);
				}else{
					viewHolder.gender.setVisibility(View.VISIBLE);
				if(entity.gender.equals("1")){
					viewHolder.gender.setImageResource(R.drawable.share_nan);
					viewHolder.nickname.setTextColor(Color.parseColor("#4AC2CD"));
				}else if (entity.gender.equals("2")) {
					viewHolder.gender.setImageResource(R.drawable.dongtai_sex);
					viewHolder.nickname.setTextColor(Color.parseColor("#C3478A"));
				}
				}
				//头像
				if (!TextUtils.isEmpty(entity.photo)) {
					viewHolder.photo.setVisibility(View.VISIBLE);
					// A view that has not been laid out yet reports 0 for its width and height, so
					// a freshly inflated row passes 0 and 0 here.
					int width = viewHolder.photo.getWidth();
					int height = viewHolder.photo.getHeight();
					BitmapUtils utils = UIUtils.getBitmapUtils();
					utils.configDefaultBitmapMaxSize(width, height);
					String url = "http://friend.example/uploads/" + entity.photo;
					utils.display(viewHolder.photo, url);
					//头像点击事件
					viewHolder.photo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(UIUtils.getContext(), UserInfo_Activity.class);
							intent.putExtra("username", entity.username);
							startActivity(intent);
						}
					});
				}else{
					// With no photo the image view is hidden and no new listener is set.
					viewHolder.photo.setVisibility(View.INVISIBLE);
				}
			return convertView;
		}
	 }
}
