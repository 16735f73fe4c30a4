/*
 * Lists, ten per page, the recommendations of type "my" for the username passed in the arguments,
 * with pull-down to reload and pull-up to load the next page. The field page is the page to ask
 * for, date holds the latest parsed page, and dates collects all pages for the adapter. initData
 * sends the request; on code 1 it replaces date and clears dates when on page 1. initView then
 * appends and creates or refreshes the adapter. A failure or any other code steps page back.
 * Tapping a row's avatar opens UserInfo_Activity for that row's username.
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
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 她的推荐页面
 */
public class Resource_her_commend extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	 /**
	  * Holds one row's child views and is stored as the row's tag, so a reused row skips
	  * findViewById.
	  */
	 class ViewHolder{
		 public XCRoundImageViewByXfermode item_her_recommend_image;//头像
		 public TextView item_her_recommend_name;//昵称
		 public ImageView sex;//性别
		 public TextView item_recommenttome_world;//推荐语
		 public ViewHolder(View view){
			 item_her_recommend_image=(XCRoundImageViewByXfermode) view.findViewById(R.id.item_recommend_image);
			 item_her_recommend_name=(TextView) view.findViewById(R.id.realname);
			 sex=(ImageView) view.findViewById(R.id.sex);
			 item_recommenttome_world=(TextView) view.findViewById(R.id.item_recommenttome_world);
		 }
	 }
	 private ListView listview;//listview
	 private int page=1;//页码
	 private PullToRefreshListView her_alll_pull_list;//下拉刷新
	 /**
	  * Raw types: date is replaced by the parser's list on each success, while dates is the list
	  * given to the adapter and is only cleared or appended to, never reassigned.
	  */
	 private List date = new ArrayList<>();//临时集合
	 private List dates =new ArrayList<>();//数据集合
	 private MyAdapter adapter;//适配器
	 private String username;//us
	 private View view;
	 @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = UIUtils.inflate(R.layout.resource_her_commend_fragment);
		//获取传过来的参数
		Bundle bundle = getArguments();
		// The fragment must be created with an arguments bundle holding "username", because
		// getArguments() returns null when none was set.
		username = bundle.getString("username");
		//控件初始化
		her_alll_pull_list = (PullToRefreshListView)view. findViewById(R.id.her_alll_pull_list);
		//拿到listview所在容器
		listview = her_alll_pull_list.getRefreshableView();
		// adapter is still null here; initView sets the real adapter after the first successful
		// page.
		listview.setAdapter(adapter);
		// BOTH turns on both the pull-down and the pull-up callbacks below.
		her_alll_pull_list.setMode(PullToRefreshBase.Mode.BOTH);//上拉加载和下拉刷新模式
		her_alll_pull_list.setOnRefreshListener(this);
		//注册上下文菜单
        registerForContextMenu(listview);
		initData();
		return view;
	}
	private void initData(){
		//参数
		RequestParams params=new RequestParams();
		params.put("username", username);//us
		params.put("type","my");
		params.put("page",page);
		params.put("pagesize","10");
		HttpUtil.get("http://friend.example/index.php?g=api&m=UserResource&a=resourceList",params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				//根据code获取数据
				if(date!=null){
					date.clear();
				}
				// The refresh spinner stops as soon as any reply arrives, whatever the code.
				her_alll_pull_list.onRefreshComplete();
				try {
					String code=response.getInt("code")+"";
					int codes=Integer.parseInt(code);
					if(codes==1){
						// Page 1 means a fresh load, so the collected rows are dropped before the
						// new page is added.
						if(page==1){
							dates.clear();
						}
						date=MyRecommentJson.getMyrecomment(response);
						initView();
					}else{
						// Pages back so the next pull-up asks for the same page again. From page
						// 3, a pull-up asks for 4, gets another code, returns to 3 and shows the
						// message. From 1 asking for 2, it returns to 1 and the message is
						// skipped.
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
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// After a failed pull-down on page 1, page becomes 0, so the next pull-up asks for
				// page 1.
				page--;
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
	 * 初始化得到的数据
	 */
	public void initView() {
		//逻辑
		if(date!=null){
			dates.addAll(date);
		}
		if(adapter==null){
			adapter=new MyAdapter(dates);
			listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		//完成刷新
		her_alll_pull_list.onRefreshComplete();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//下拉刷新的时候,做一个下拉刷新的动作
		page=1;
		// Clears dates and notifies the adapter so the list empties at once instead of when the
		// reply arrives.
		dates.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		initData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page moves forward before the request, and the callbacks undo this on failure or any
		// other code.
		page++;
		//上啦加载
		initData();
	}
	
	 /*
	  * 适配器
	  */
	 private class MyAdapter extends MyBaseAdapter<MyRecommentEntity>{
		private BitmapUtils bitmapUtils = UIUtils.getBitmapUtils();
		/**
		 * Reassigned on every getView call, so it is only valid for the row being bound.
		 */
		ViewHolder viewHolder;
		public MyAdapter(List<MyRecommentEntity> list) {
			super(list);
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if(convertView==null){
				convertView=UIUtils.inflate(R.layout.item_her_recommend);
				viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			final MyRecommentEntity entity = list.get(position);
			//昵称
			viewHolder.item_her_recommend_name.setText(entity.nickname);
			//推荐语
			viewHolder.item_recommenttome_world.setText(entity.memo);
			//根据性别设置颜色
			if(TextUtils.isEmpty(entity.gender)){
				viewHolder.sex.setVisibility(View.INVISIBLE);
			}else{
				if(entity.gender.equals("1")){
					viewHolder.sex.setImageResource(R.drawable.share_nan);
					viewHolder.item_her_recommend_name.setTextColor(Color.parseColor("#4AC2CD"));
				}
				 if(entity.gender.equals("2")){
					viewHolder.sex.setImageResource(R.drawable.dongtai_sex);	
					viewHolder.item_her_recommend_name.setTextColor(Color.parseColor("#C3478A"));
				}
				viewHolder.sex.setVisibility(View.VISIBLE);
			}
			//头像
			String url = "http://friend.example/uploads/" + entity.photo;
			bitmapUtils.display(viewHolder.item_her_recommend_image, url);
			//头像的点击事件
			viewHolder.item_her_recommend_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UIUtils.getContext(), UserInfo_Activity.class);
					intent.putExtra("username", list.get(position).getUsername());
					startActivity(intent);
				}
			});
			
			return convertView;
		}
	 }
}
