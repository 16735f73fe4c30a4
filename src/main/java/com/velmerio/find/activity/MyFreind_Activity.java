/*
 * Shows two paged lists of the user's friends, switched by two title buttons: type 1 loads one
 * server endpoint and type 2 another, and both feed the same adapter. Pull-down resets `page` to 1
 * and pull-up advances it. Each response is parsed into `list`, which `initView` appends to
 * `lists`, the list the adapter displays. `page` is rolled back when a request fails or returns a
 * non-1 code. For type 1, tapping a row with content 0 opens an action sheet, and its choice comes
 * back through `onClick(int)` using the saved `positions` index. Any other row opens the user info
 * screen.
 */
package com.velmerio.find.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velmerio.R;
import com.velmerio.active.activity.MyFriendPerfectInfoActivity;
import com.velmerio.bean.MyFriendEntity;
import com.velmerio.find.adapter.MyFriendAdapter;
import com.velmerio.json.MyFriendJson;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.actionSheet.ActionSheet;
import com.velmerio.view.actionSheet.ActionSheet_Share;
import com.velmerio.view.progress.DialogProgress;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's pull-to-refresh listener, the action sheet's selection listener and a dialog
 * cancel listener, so all three callbacks arrive on this instance.
 */
public class MyFreind_Activity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>, ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener{
	
	// 标题栏左边按钮
	@ViewInject(R.id.btn_title_left)
	private RelativeLayout btn_title_left;

	/**
	 * The two tab buttons: this one switches to type 1, and `my_friend_atten` switches to type 2.
	 */
	@ViewInject(R.id.my_friend_loca)
	private Button my_friend_loca;
	@ViewInject(R.id.my_friend_atten)
	private Button my_friend_atten;
	/**
	 * Tab indicators. Exactly one of the two is visible, matching the current `type`.
	 */
	@ViewInject(R.id.my_friend_left_linear)
	private LinearLayout my_friend_left_linear;
	@ViewInject(R.id.my_friend_right_linear)
	private LinearLayout my_friend_right_linear;
	@ViewInject(R.id.my_friend_pull_listview)
	private PullToRefreshListView pullToRefreshListView;
	
	private ListView listView;
	
	/**
	 * Every row loaded so far for the current tab, and the list the adapter reads. It is cleared
	 * on a tab switch and when page 1 comes back successfully.
	 */
	private List<MyFriendEntity> lists = new ArrayList<MyFriendEntity>();
	/**
	 * Rows from the latest response only. They are copied into `lists` by `initView`.
	 */
	private List<MyFriendEntity> list = new ArrayList<MyFriendEntity>();
	
	/**
	 * 1-based page number, sent with a fixed page size of 10.
	 */
	private int page = 1;
	/**
	 * 1 or 2. It picks the endpoint, is passed to the adapter, and changes how row taps behave.
	 */
	private int type = 1;
	
	/**
	 * Index into `lists` of the row whose action sheet is open. `onClick(int)` reads it after the
	 * user picks an option.
	 */
	public int positions;
	
	private MyFriendAdapter adapter;
	
	// 进度条
	private DialogProgress dp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friend);
		ViewUtils.inject(this);
		
		dp = new DialogProgress(this, R.style.ColaProgress);
		dp.show();
		
		listView = pullToRefreshListView.getRefreshableView();
		registerForContextMenu(listView);
		
		//设置下拉刷新和上拉加载  
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);		
		pullToRefreshListView.setOnRefreshListener(this);
		
		adapter = new MyFriendAdapter(MyFreind_Activity.this,lists, type);
		listView.setAdapter(adapter);
		
		// `type` starts at 1, so the first load is always `getContacts`.
		if(type == 1){
			getContacts();
		}else{
			geteachOther();
		}
		
		// 返回上级界面
		btn_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyFreind_Activity.this.finish();
			}
		});
		
		my_friend_loca.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dp.show();
				my_friend_left_linear.setVisibility(View.VISIBLE);
				my_friend_right_linear.setVisibility(View.GONE);
				// Clearing `lists` and building a fresh adapter is needed because the adapter
				// takes `type` only in its constructor. Reusing the old adapter would render the
				// new tab in the old mode.
				lists.clear();
				type = 1;
				page = 1;
				adapter = new MyFriendAdapter(MyFreind_Activity.this,lists, type);
				listView.setAdapter(adapter);
				getContacts();
			}
		});
		
		my_friend_atten.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dp.show();
				my_friend_left_linear.setVisibility(View.GONE);
				my_friend_right_linear.setVisibility(View.VISIBLE);
				lists.clear();
				type = 2;
				page = 1;
				adapter = new MyFriendAdapter(MyFreind_Activity.this,lists, type);
				listView.setAdapter(adapter);
				geteachOther();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are offset by one, so list position 1 maps to `lists` index 0.
				if(type == 1){
					if(lists.get(position-1).getContent()==0){
						positions = position-1;
						ActionSheet.showSheet(MyFreind_Activity.this, MyFreind_Activity.this,MyFreind_Activity.this);
						ActionSheet.settitle();
					}else{
						Intent intent = new Intent(MyFreind_Activity.this,UserInfo_Activity.class);
						intent.putExtra("username", lists.get(position-1).getUsername());
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent(MyFreind_Activity.this,UserInfo_Activity.class);
					intent.putExtra("username", lists.get(position-1).getUsername());
					startActivity(intent);
				}
			}
		});
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// `lists` is not cleared here. It is cleared only when page 1 comes back with code 1, so
		// old rows stay on screen until then.
		page = 1;
		if (type == 1) {
			getContacts();
		} else {
			geteachOther();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	

		// `page` is advanced before the request. If the request fails or returns no data, the
		// callback rolls it back.
		page = page + 1;
		if (type == 1) {
			getContacts();
		} else {
			geteachOther();
		}
	}

	public void getContacts(){
		
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("username", UIUtils.getUsername());
		requestParams.addQueryStringParameter("page", String.valueOf(page));
		requestParams.addQueryStringParameter("pagesize", "10");
		
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, "http://app.example/index.php?g=api&m=UserPhoneBook&a=getmyphonebookfriend", requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// Ends the refresh animation and hides the progress dialog whatever the response
				// holds.
				pullToRefreshListView.onRefreshComplete();
				dp.dismiss();
				
				if(list != null) {
					list.clear();
				}
				
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					int code = jsonObject.getInt("code");
					
					// Code 1 means rows were returned. Page 1 replaces the shown rows and any
					// later page is appended.
					if(code == 1){
						if(page == 1){
							lists.clear();
						}
						list = MyFriendJson.getMyfriend(jsonObject);
						initView();
					}else{
						// Example: a pull-up from page 2 requests page 3. A non-1 code sets `page`
						// back to 2 and shows a no-more-data message. On page 1 the rollback gives
						// 0 and no message, and the next pull-up requests page 1.
						page = page-1;
						if(page != 0)
						UIUtils.MakeText("没有更多数据了");
					}
				} catch (JSONException e) {
					// A parse error leaves `page` at the value just requested, and it leaves
					// `lists` unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure also decrements on page 1, giving 0, so a following pull-up asks for
				// page 1 again.
				page = page-1;
				dp.dismiss();
				pullToRefreshListView.onRefreshComplete();
				UIUtils.MakeText("与服务器连接超时，请检查网络");
			}
		});
		
	} 
	
	
	/**
	 * Same request and callback flow as `getContacts`, against the type 2 endpoint.
	 */
	public void geteachOther(){
		
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("username", UIUtils.getUsername());
		requestParams.addQueryStringParameter("page", String.valueOf(page));
		requestParams.addQueryStringParameter("pagesize", "10");
		
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, "http://app.example/index.php?g=api&m=userservice&a=getmyMutualInterest", requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				pullToRefreshListView.onRefreshComplete();
				dp.dismiss();
				if(list != null) {
					list.clear();
				}
				
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					int code = jsonObject.getInt("code");
					
					if(code == 1){
						
						if(page == 1){
							lists.clear();
						}
						
						list = MyFriendJson.getMyfriend(jsonObject);
						initView();
					}else{
						page = page-1;
						if(page != 0)
						UIUtils.MakeText("没有更多数据了");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				page = page-1;
				dp.dismiss();
				pullToRefreshListView.onRefreshComplete();
				UIUtils.MakeText("与服务器连接超时，请检查网络");
			}
		});
		
	} 
	
	
	/**
	 * Appends the latest page to `lists`. `adapter` is assigned in `onCreate` before any request
	 * starts, so normally only the notify branch runs.
	 */
	public void initView() {
		if (list != null) {
			lists.addAll(list);
		}
		if (adapter == null) {
			adapter = new MyFriendAdapter(MyFreind_Activity.this, lists, type);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(int whichButton) {
		// Button 2 opens the detail screen for the row saved in `positions`, and button 0 opens
		// the share sheet. Other values do nothing.
		if(whichButton == 2){
			Intent intent = new Intent(MyFreind_Activity.this, MyFriendPerfectInfoActivity.class);
			intent.putExtra("username", lists.get(positions).getUsername());
			startActivity(intent);
		}else if(whichButton == 0){
			ActionSheet_Share.showSheet(MyFreind_Activity.this, MyFreind_Activity.this,5,"","","");
		}
	}
	
	/**
	 * Required by the cancel-listener interface. Cancellation needs no handling here.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
	
}
