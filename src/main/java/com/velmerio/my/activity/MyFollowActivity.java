/*
 * Shows the users the current user follows as a paged pull-to-refresh list; tapping a row opens a
 * profile and a long-press action sheet unfollows the user. getFollowDate fetches ten rows per
 * page, and its callback either appends the parsed page through initView or undoes the page change
 * made by the pull handler. dates holds every row shown and is the same list the adapter reads and
 * removes from, while date holds only the latest page. Profiles are opened for a result, and a
 * result code of 101 reloads the list from the first page.
 */
package com.velmerio.my.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.MyFollowEntity;
import com.velmerio.json.MyFollowJson;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.actionSheet.ActionSheet_User;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFollowActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	/**
	 * Filled by ViewUtils.inject in onCreate and used right after that call.
	 */
	@ViewInject(R.id.follow_pull_list)	
	private PullToRefreshListView follow_pull_list;	
	private ListView listview;
	DialogProgress dp;
	/**
	 * One-based page of the latest request; the pull handlers change it before fetching, and the
	 * callback rolls it back on failure or when no data comes back.
	 */
	private int page=1;
	private String username;
	private MyFollowAdapter adapter;
	/**
	 * Latest page only; it is reassigned on every successful response.
	 */
	private List<MyFollowEntity> date =new ArrayList<MyFollowEntity>();
	/**
	 * Rows accumulated across pages, shared by reference with the adapter.
	 */
	private List<MyFollowEntity> dates = new ArrayList<MyFollowEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_follow);
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();
		
		username = UIUtils.getUsername();
		listview = follow_pull_list.getRefreshableView();
		registerForContextMenu(listview);
		dp = new DialogProgress(MyFollowActivity.this, R.style.ColaProgress);
		follow_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
		follow_pull_list.setOnRefreshListener(this);
		// Shows the progress dialog and loads page 1; either callback dismisses the dialog.
		initDate();
	}
	
	private void initDate() {
		dp.show();
		getFollowDate();
	}
	
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		
	};
	
	public void up(View v){
		finish();
	}
	
	/**
	 * Sends a GET for ten rows of the current page for username; the response is handled later in
	 * the callback.
	 */
	public void getFollowDate(){
		String stringurl = "http://app.example/index.php?g=api&m=userservice&a=getfocusroster";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("page", page+"");
		params.addQueryStringParameter("pagesize", "10");
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, stringurl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Gives back the page the pull added, so the next pull up retries the same page.
				page--;
				dp.dismiss();
				UIUtils.MakeText("与服务器连接失败");
				follow_pull_list.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dp.dismiss();
				follow_pull_list.onRefreshComplete();
				// Drops the previous page before the new parse result replaces it.
				if(date != null){
					date.clear();
				}
				try {
					JSONObject js = new JSONObject(responseInfo.result);
					if(js.getInt("code") == 1) {
						// On page 1 the old rows are cleared, so a pull down replaces the list
						// instead of appending duplicates.
						if(page == 1){
							dates.clear();
						}
						date = MyFollowJson.getMyFollow(js);
						initView();
					} else {
						// No rows for this page. For example, page 4 drops to 3 and the
						// no-more-data message shows, while page 2 drops to 1 without a message.
						page--;
						if(page!=1){
							UIUtils.MakeText("没有更多的数据了");
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Appends the latest page, then binds the adapter once or refreshes it; later calls rely on
	 * the adapter holding dates by reference.
	 */
	public void initView(){
		if(date != null){
			dates.addAll(date);
		}
		if(adapter == null){
			adapter = new MyFollowAdapter(dates);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		getFollowDate();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		getFollowDate();
	}
	
	/**
	 * Switches on resultCode, not requestCode: only a screen returning 101 triggers a reload from
	 * page 1, and the callback then clears dates.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode){
		
		case 101:
			page=1;
			getFollowDate();
			break;
		}
	}
	
	/**
	 * Binds follow rows from the shared list and handles the unfollow choice from the long-press
	 * sheet.
	 */
	private class MyFollowAdapter extends BaseAdapter implements ActionSheet_User.OnActionSheetSelected,DialogInterface.OnCancelListener{
		
		/**
		 * Shared image loader from UIUtils; its defaults are set again on every getView call.
		 */
		BitmapUtils bitmapUtils = UIUtils.getBitmapUtils();
		/**
		 * Position of the row last long-pressed, read later by onClick.
		 */
		private int positions;
		private List<MyFollowEntity> date;
		
		public MyFollowAdapter(List<MyFollowEntity> list){
			this.date = list;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return (date==null)?0:date.size();
		}

		@Override
		public Object getItem(int position) {
			return date.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.item_follow, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final MyFollowEntity myFollowEntity = date.get(position);
			String url = "http://app.example/uploads/"+myFollowEntity.getPhoto();
			// The image view's current size, used below as the largest size the photo is decoded
			// to.
			int width = holder.item_photo.getWidth();// 图片的显示宽高
			int heigth = holder.item_photo.getHeight();
			// 图片加载
			bitmapUtils.configDefaultLoadingImage(R.drawable.smallloadinng);
			bitmapUtils.configDefaultBitmapMaxSize(width, heigth);
			bitmapUtils
					.display(holder.item_photo, url);
			holder.name.setText(myFollowEntity.getRealname());
			if(!TextUtils.isEmpty(myFollowEntity.getAge())){
				holder.item_push.setText(myFollowEntity.getAge()+"岁");
			}
			
			// Gender 1 applies male styling; the separate check below applies female styling for
			// gender 2.
			if(!TextUtils.isEmpty(myFollowEntity.getGender())){
				if (Integer.parseInt(myFollowEntity.getGender())==1) {
					holder.item_follw_sex_linear.setBackgroundResource(R.drawable.my_friend_man_button);
					holder.man_gender.setVisibility(View.VISIBLE);
					holder.woman_gender.setVisibility(View.GONE);
					holder.name.setTextColor(Color.parseColor("#4AC2CD"));
				}
			}
			
			if(!TextUtils.isEmpty(myFollowEntity.getGender())){
				if (Integer.parseInt(myFollowEntity.getGender())==2) {
					holder.man_gender.setVisibility(View.GONE);
					holder.woman_gender.setVisibility(View.VISIBLE);
					holder.name.setTextColor(Color.parseColor("#C3478A"));
					holder.item_follw_sex_linear.setBackgroundResource(R.drawable.my_friend_woman_button);
				}
			}
			// City and province are shown only when both exist; otherwise city reads unknown and
			// province is empty.
			if(TextUtils.isEmpty(myFollowEntity.getCity())||TextUtils.isEmpty(myFollowEntity.getProvince())){
				holder.item_follow_city.setText("未知");
				holder.item_follow_provice.setText("");
			}else{
				holder.item_follow_city.setText(myFollowEntity.getCity());
				holder.item_follow_provice.setText(myFollowEntity.getProvince());
			}
			holder.commend_num.setText("亲友团"+myFollowEntity.getRenum()+"位");
			
			holder.follow_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UIUtils.getContext(),UserInfo_Activity.class);
					intent.putExtra("username", date.get(position).getUsername());
					// Started for a result with request code 1, so onActivityResult can reload the
					// list when the profile returns 101.
					startActivityForResult(intent, 1);
				}
			});
			holder.follow_item.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					ActionSheet_User.showSheet(MyFollowActivity.this, MyFollowAdapter.this, MyFollowAdapter.this);
					// Saved after the sheet is shown; the sheet calls back only on a later tap, so
					// the value is already set by then.
					positions = position;
					ActionSheet_User.setattend();
					// Consumes the long press so the tap listener does not also fire.
					return true;
				}
			});
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView item_photo;
			TextView item_push;
			TextView name;
			ImageView man_gender;
			ImageView woman_gender;
			LinearLayout item_follw_sex_linear;
			private TextView item_follow_city;
			private TextView item_follow_provice;
			private TextView commend_num; //亲友团
			LinearLayout follow_item;
			
			public ViewHolder(View view){
				item_photo = (ImageView) view.findViewById(R.id.imageView1);
				item_push = (TextView) view.findViewById(R.id.age);
				name = (TextView) view.findViewById(R.id.name);
				man_gender = (ImageView) view.findViewById(R.id.man_gender);
				woman_gender = (ImageView) view.findViewById(R.id.woman_gender);
				item_follw_sex_linear = (LinearLayout) view.findViewById(R.id.item_follw_sex_linear);
				item_follow_city = (TextView) view.findViewById(R.id.item_follow_city);
				item_follow_provice = (TextView) view.findViewById(R.id.item_follow_provice);
				commend_num = (TextView) view.findViewById(R.id.commend_num);
				follow_item = (LinearLayout) view.findViewById(R.id.item_follow_item);
			}
		}

		/**
		 * Cancelling keeps positions as it was.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
		}

		@Override
		public void onClick(int whichButton) {
			// Button 2 unfollows, sending the current user as username and the followed user as
			// friendname to the same delete request as the fans screen, with the roles swapped.
			if(whichButton == 2) {
				com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
				rp.put("username", UIUtils.getUsername());
				rp.put("friendname",date.get(positions).getUsername());
				HttpUtil.get("http://app.example/index.php?g=api&m=userservice&a=deleteroster", rp, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// On code 1, sets the global update flag, drops the row from the
							// shared list and redraws; any other code changes nothing.
							if(response.getInt("code") == 1){
								BaseApplication.UpdateInfo = true;
								date.remove(positions);
								notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			
		}
	}

}
