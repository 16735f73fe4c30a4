/*
 * Shows the user's friends-of-friends in a pull-to-refresh list loaded ten rows per page, and
 * opens a profile when a row is tapped. getFriend requests the current page, the response is
 * parsed into list, and initView appends it to lists, which backs the adapter. Pulling down resets
 * page to 1 so a successful response replaces all rows; pulling up asks for the next page. Failed
 * or empty responses step page back so the next pull repeats it.
 */
package com.velmerio.find.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velmerio.R;
import com.velmerio.bean.MyFriendEntity;
import com.velmerio.find.adapter.FriendofFriendAdapter;
import com.velmerio.json.MyFriendJson;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.utils.UIUtils;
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

public class FriendOfFriendActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.btn_title_left)
	RelativeLayout btn_title_left;
	private DialogProgress dp;

	// 网络加载
	private int page = 1;

	@ViewInject(R.id.friendoffriend_pull_listview)
	private PullToRefreshListView pull_listview;

	private ListView listView;
	private FriendofFriendAdapter adapter;

	private List<MyFriendEntity> lists =  new ArrayList<MyFriendEntity>();
	private List<MyFriendEntity> list =  new ArrayList<MyFriendEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendoffriend);
		// Fills the @ViewInject fields; it must follow setContentView and come before
		// btn_title_left or pull_listview is used.
		ViewUtils.inject(this);
		dp = new DialogProgress(this, R.style.ColaProgress);
		dp.show();
		btn_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		listView = pull_listview.getRefreshableView();
		registerForContextMenu(listView);
		pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
		pull_listview.setOnRefreshListener(this);
		getFriend();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FriendOfFriendActivity.this, UserInfo_Activity.class);
				// The tapped position is offset by one against lists, so the first data row is
				// taken to be at position 1.
				intent.putExtra("username", lists.get(position-1).getUsername());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> pullToRefreshBase) {
		page = 1;
		getFriend();	
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		page = page + 1;
		getFriend();

	}	

	public void getFriend() {
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("username", UIUtils.getUsername());
		requestParams.addQueryStringParameter("pagesize", "10");
		requestParams.addQueryStringParameter("page", String.valueOf(page));
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET,"http://api.example/index.php?g=api&m=userservice&a=getfriendfriend", requestParams,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> json) {
				pull_listview.onRefreshComplete();
				dp.dismiss();
				// Cleared first so a rejected or unparsable response appends nothing in initView.
				list.clear();				
				try {
					JSONObject jsonobj=new JSONObject(json.result);
					if (jsonobj.getInt("code") == 1) {
						list = MyFriendJson.getMyfriend(jsonobj);
						// Only a successful page 1 drops earlier rows; later pages are appended.
						if (page==1) {
							lists.clear();
						}
						initView();
					}else {
						// Page is rolled back; the message is skipped when that lands on page 1,
						// e.g. a refused page 2 becomes 1 silently while a refused page 4 becomes
						// 3 and shows it.
						page--;
						if (page != 1) {
							UIUtils.MakeText("没有更多数据了");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Rolled back so the next pull-up asks for the same page again.
				page--;
				dp.dismiss();
				pull_listview.onRefreshComplete();
				UIUtils.MakeText("与服务器连接超时，请检查网络");
			}
		});
	}


	/**
	 * Appends the latest page; the adapter is created once on lists and later just notified of the
	 * change.
	 */
	public void initView() {
		if (list != null) {
			lists.addAll(list);
		}
		if (adapter == null) {
			adapter = new FriendofFriendAdapter(FriendOfFriendActivity.this, lists);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
