/*
 * Shows a pageable list of friends shared between the user named in the launching intent and the
 * current user, and opens a profile page when a row is tapped. The first request runs from
 * onCreate behind a progress dialog; pulling down reloads page 1, and pulling up asks for the next
 * page. getDate sends the GET request. Its success callback parses one page into togetherList, and
 * initView then appends that page to togetherLists, the list the adapter shows. The page counter
 * is shared by all of these methods and decides whether a response replaces the shown list or
 * extends it.
 */
package com.velmerio.other.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.R;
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

public class TogetherFriend_Activity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private String userName;
	@ViewInject(R.id.together_pull_list)
	private PullToRefreshListView together_pull_list;
	private ListView listview;
	private MyAdapter myAdapter;
	 /** 数据集合 **/
    private List<TogetherFriend> togetherList=new ArrayList<TogetherFriend>();
    /**
     * Accumulated rows backing the adapter, which keeps this same list object, so it is only
     * cleared or appended in place and never reassigned.
     */
    private List<TogetherFriend> togetherLists=new ArrayList<TogetherFriend>();
    
    private DialogProgress dp;
    /**
     * 1-based page number sent with every request. Pull-up raises it before the call, and a failed
     * or non-success reply lowers it again, so a rejected page does not advance the count.
     */
    private int page=1;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_togetherfriend);   
        ViewUtils.inject(this);
        dp = new DialogProgress(TogetherFriend_Activity.this, R.style.ColaProgress);
    	PushAgent.getInstance(this).onAppStart(); //统计应用启动数据
    	//获取上个页面传来的userName
    	Bundle mExtras =getIntent().getExtras();
    	// Expects the launching intent to carry a "userName" extra; getExtras() returns null when
    	// the intent has no extras at all.
    	userName=mExtras.getString("userName");
		
    	listview=together_pull_list.getRefreshableView();
    	 
    	registerForContextMenu(listview);
		
    	// 下拉刷新和上拉加载的两个模式 ：Mode.BOTH
    	together_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
    	together_pull_list.setOnRefreshListener(this);
		initDate();
	}
	/**
	 * 初始化数据,开始数据请求
	 */
	private void initDate() {
    	// The progress dialog is shown only for this first load, and both request callbacks
    	// dismiss it.
    	dp.show();
    	getDate();
		
	}
	/**
	 * 退出
	 * @param view
	 */
	public void up(View view){
		finish();
	}
	/**
	 * 下一步
	 * @param view
	 */
	public void next(View view){
		UIUtils.MakeText("下一步");
	}
	
	/**
     * 联网获取共同好友数据
     */
    public void getDate() {

        // 请求网址
        String stringurl = "http://server.example/index.php?g=api&m=Userservice&a=getCommonFriend";

        RequestParams params = new RequestParams();
     // 请求参数
        params.addQueryStringParameter("username", userName);
        params.addQueryStringParameter("name", UIUtils.getUsername());
        params.addQueryStringParameter("page", page+"");
        params.addQueryStringParameter("pagesize", "10");
        // 请求网络
        UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, stringurl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            	// Undoes the increment made by a pull-up, so the same page is requested again next
            	// time.
            	page--;
            	
            	dp.dismiss();
                UIUtils.MakeText("网络请求失败，请检查！");
                // Ends the pull indicator; without this call the refresh header would stay
                // visible.
                together_pull_list.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {

            	dp.dismiss();
            	if(togetherList!=null){
	            	//清除上次请求的数据
            		togetherList.clear();
            	}
                together_pull_list.onRefreshComplete();
               // 解析info获取json对象
                JSONObject object;
                try {
                	object = new JSONObject(info.result);
                	 // A code of 1 marks a successful page, and any other code is treated as no
                	 // more data.
                	 if (object.getInt("code")==1) {
                		 // On page 1 the accumulated rows are dropped, so a pull-down replaces the
                		 // list instead of appending duplicates.
                		 if(page==1){
                			 togetherLists.clear(); 
                    	}
                		JSONArray jsonArray = object.getJSONArray("data");
                		for (int i = 0; i < jsonArray.length(); i++) {
                            
                			// Each array element is read back as a JSON string and mapped onto a
                			// TogetherFriend bean.
                			TogetherFriend togetherFriend = UIUtils.json2Bean(
                					jsonArray.getString(i),
                					TogetherFriend.class);
                			//储存回来的数据
                				togetherList.add(togetherFriend);
                			}
                		initView();
                    } else {
                    	page--;
                    	// Example: a request for page 3 that is rejected sets page back to 2 and
                    	// shows the message, while a rejected page 2 drops back to 1 and shows
                    	// nothing.
                    	if(page!=1){
                    		UIUtils.MakeText("没有更多数据了");
                    	}
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; togetherList stays cleared and the adapter is
                    // not touched.
                    e.printStackTrace();
                }
           
            }
        });
    }

	/**
	 * Appends the latest page to the shown rows. It creates the adapter on the first call and only
	 * notifies it on later calls.
	 */
	public void initView() {
		if(togetherList!=null){
			togetherLists.addAll(togetherList);
		}
		if(myAdapter==null){
			myAdapter = new MyAdapter(togetherLists);
			listview.setAdapter(myAdapter);
		}else{
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 列表项
	 */
	class ViewHolder {
		View togetherfriend_item;
		TextView item_togetherfriend_addressname;
		TextView item_togetherfriend_phonenum;
		TextView item_togetherfriend_name;
		ImageView item_photo;
		public ViewHolder(View root){
			  item_togetherfriend_addressname = (TextView) root.findViewById(R.id.item_togetherfriend_addressname);
			  item_togetherfriend_phonenum = (TextView) root.findViewById(R.id.item_togetherfriend_phonenum);
			  item_togetherfriend_name = (TextView) root.findViewById(R.id.item_togetherfriend_name);
			  item_photo = (ImageView) root.findViewById(R.id.item_photo);
			  togetherfriend_item=root.findViewById(R.id.togetherfriend_item);
		}
		
	}
	
	private class MyAdapter extends MyBaseAdapter<TogetherFriend>{
		/**
		 * Reassigned on every getView call and only read within that call.
		 */
		ViewHolder holder;
		BitmapUtils bitmapUtils=UIUtils.getBitmapUtils();
		
		public MyAdapter(List<TogetherFriend> list) {
			super(list);
		}
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View view=null;
			if(convertView==null){
				view=UIUtils.inflate(R.layout.item_togetherfriend);
				holder=new ViewHolder(view);
				view.setTag(holder);
			}else{
				view=convertView;
				holder=(ViewHolder) view.getTag();
			}
			final TogetherFriend togetherFriend=list.get(pos);
			// Empty fields are set to "" so that a recycled row does not keep the previous item's
			// text.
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
			// Before layout has run these sizes can be 0. They become the shared default maximum
			// size for the next image load.
			int width = holder.item_photo.getWidth();
			int heigth = holder.item_photo.getHeight();
			bitmapUtils.configDefaultBitmapMaxSize(width, heigth);//设置默认配置
			// The photo field is a path relative to the server's uploads directory.
			String uri="http://server.example/uploads/"+togetherFriend.photo;
			bitmapUtils.display(holder.item_photo, uri);
			
			// The listener is set again on each bind so that it captures this row's item and not
			// the one the recycled view last showed.
			holder.togetherfriend_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//个人信息页
					Intent intent = new Intent(UIUtils.getContext(),UserInfo_Activity.class);
					intent.putExtra("username", togetherFriend.username);
					startActivity(intent);
					
				}
			});
			
			return view;
		}
		
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting at page 1 makes onSuccess clear the accumulated list before it adds the new
		// page.
		page=1;	
		getDate();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		getDate();

	}
    
}
