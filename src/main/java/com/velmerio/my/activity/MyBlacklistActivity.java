/*
 * Shows the user's blacklist in a grid, with a delete mode and a way to add entries from contacts.
 * getBlackData fetches the list on create and on every resume, refilling the shared blackList in
 * place. The click handler treats position blackList.size() as the add cell and the next position
 * as a delete-mode toggle. isShowDelete is kept here and pushed to the adapter on each change, and
 * Back leaves delete mode before it leaves the screen.
 */
package com.velmerio.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.Contactsinfo;
import com.velmerio.bean.MyBlackEntity;
import com.velmerio.json.MyBlackJson;
import com.velmerio.my.adapter.MyBlackAdapter;
import com.velmerio.utils.ContactsEngine;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的黑名单
 */
public class MyBlacklistActivity extends Activity {
	@ViewInject(R.id.gv_list)
	private GridView gv_list;
	MyBlackAdapter adapter;
	DialogProgress dp;
	List<MyBlackEntity> blackList = new ArrayList<MyBlackEntity>();
	private String username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_blacklist);
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();
		dp=new DialogProgress(this,R.style.ColaProgress);
		username=UIUtils.getUsername();
		getBlackData();
		// blackList is refilled in place by getBlackData, so this same list object is what the
		// adapter receives.
		adapter = new MyBlackAdapter(blackList, MyBlacklistActivity.this);
		gv_list.setAdapter(adapter);
		gv_list.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 背景透明

		gv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Long press toggles delete mode for any cell except the add cell; returning false
				// leaves the press unconsumed.
				if (position != blackList.size()) {
					if (isShowDelete) {
						isShowDelete = false;
					} else {
						isShowDelete = true;
					}
					adapter.setIsShowDelete(isShowDelete);
				}

				return false;
			}

		});
		gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (position == blackList.size()) {
					// 添加新黑名单
					if (isShowDelete) {
						// While in delete mode, a tap on the add cell only leaves delete mode
						// instead of opening the picker.
						isShowDelete = false;
						adapter.setIsShowDelete(isShowDelete);
					} else {
						// AddBlackListActivity reads BaseApplication.conList, so the contacts are
						// loaded first when that list is null or empty.
						if(BaseApplication.conList!=null&&BaseApplication.conList.size()!=0){
							Intent addintent = new Intent(
									MyBlacklistActivity.this, AddBlackListActivity.class);
							startActivity(addintent);
						}else{
							dp.show();
							new AsyncTask<Integer, Integer, List>() {
								@Override
								protected List<Contactsinfo> doInBackground(
										Integer... params) {
									// The loaded contacts are stored globally before being
									// returned; an empty result means no permission or no
									// contacts, and the picker is not opened.
									BaseApplication.conList = ContactsEngine.getAllContactsinfo(MyBlacklistActivity.this);
									return BaseApplication.conList;
								}

								@Override
								protected void onPostExecute(List result) {
									super.onPostExecute(result);
									dp.dismiss();
									if (result.size() == 0) {
										UIUtils.MakeText("获取不到通讯录权限或者没有联系人");
									} else {
										Intent addintent = new Intent(
												MyBlacklistActivity.this,
												AddBlackListActivity.class);
										startActivity(addintent);
									}
								}
							}.execute(0);
						}
						
					}
				} else if (position == blackList.size() + 1) {
					if (position == blackList.size()) {
					} else {
						if (isShowDelete) {
							isShowDelete = false;
						} else {
							isShowDelete = true;
						}
						adapter.setIsShowDelete(isShowDelete);
					}
				}
			}
		});

	}
	/**
	 * Delete-mode flag; each change is mirrored to the adapter through setIsShowDelete.
	 */
	private boolean isShowDelete=false;
	public void up(View view) {
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In delete mode Back only leaves delete mode and is consumed; otherwise the default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowDelete) {
				isShowDelete = false;
				adapter.setIsShowDelete(isShowDelete);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 请求黑名单数据
	 */
	public void getBlackData() {
		String urlString ="http://api.friend.example/index.php?g=api&m=UserBlackList&a=blackList";
		RequestParams params = new RequestParams();
		params.put("username", username);
		HttpUtil.get(urlString, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only the success callback is overridden, so a failed request leaves the previous
				// entries shown.
				blackList.clear();
				blackList.addAll(MyBlackJson.getMyBlack(response));
				adapter.notifyDataSetChanged();
			}

		});
	}
	@Override
	protected void onResume() {
		// Reloading on resume picks up entries added in AddBlackListActivity; together with
		// onCreate this fetches twice on the first start.
		getBlackData();
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
