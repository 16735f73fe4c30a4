/*
 * Shows the current user's fans as a paged pull-to-refresh list, and lets the user remove a fan
 * from a long-press action sheet. onCreate sets up the list and image options, then starts the
 * first page load. getFansDate fetches one page of ten rows, and its callback either appends the
 * parsed page through initView or rolls the page counter back. The page field is shared by the
 * pull handlers and the callback: each pull changes it before the request, and a failure undoes
 * that change. The accumulated rows in lists are the same list object the adapter reads, so the
 * adapter's removals and the activity's appends act on one store.
 */
package com.velmerio.my.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.MyRecommentEntity;
import com.velmerio.json.MyRecommentJson;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.actionSheet.ActionSheet_User;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的粉丝
 */
public class MyFansActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Account name read once in onCreate and sent as the owner in every page request.
	 */
	private String username;
	/**
	 * Filled by ViewUtils.inject in onCreate, so it is null until that call has run.
	 */
	@ViewInject(R.id.fans_pull_list)
	private PullToRefreshListView fans_pull_list;
	/**
	 * Inner list of the pull-to-refresh view; initView sets the adapter on it only once.
	 */
	private ListView listview;
	/**
	 * Created on the first successful page; null means no page has been bound yet.
	 */
	private FansAdapter adapter;
	/**
	 * One-based number of the latest requested page: pull down sets it to 1, pull up adds 1, and a
	 * failed or empty response subtracts 1 again.
	 */
	private int page = 1;
	/**
	 * Rows parsed from the latest response only; it is replaced on each successful response.
	 */
	private List<MyRecommentEntity> list = new ArrayList<MyRecommentEntity>();
	/**
	 * All rows shown so far, handed by reference to the adapter; it is cleared only when page 1
	 * succeeds, so later pages accumulate in order.
	 */
	private List<MyRecommentEntity> lists = new ArrayList<MyRecommentEntity>();
	/**
	 * Image settings built here in onCreate and read by every getView call.
	 */
	private DisplayImageOptions options;
	DialogProgress dp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fans);
		// Must run before any injected field is touched, because fans_pull_list is read on the
		// following lines.
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();
		
		username =UIUtils.getUsername();
		listview = fans_pull_list.getRefreshableView();
		registerForContextMenu(listview);
		// BOTH enables pull down to reload and pull up to fetch the next page.
		fans_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
		dp = new DialogProgress(MyFansActivity.this, R.style.ColaProgress);
		fans_pull_list.setOnRefreshListener(this);
		// 图片缓存
		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.person1)
				.showImageForEmptyUri(R.drawable.person1)
				.showImageOnFail(R.drawable.person1).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))// 圆角
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// The progress dialog shown by this call is dismissed by either callback of the first
		// request.
		initdate();
	}
	
	/**
	 * Shows the blocking progress dialog, then requests the first page; only onCreate calls this,
	 * while pulls call getFansDate directly without the dialog.
	 */
	private void initdate() 
	{
		dp.show();
		getFansDate();
	}

	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	};
	
	/**
	 * Returning false reports touches reaching the activity itself as unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	public void up(View v) {
		finish();
	}

	/**
	 * Sends a GET for the current page with ten rows per page; the result arrives later in the
	 * callback, which updates page, the dialog and the pull indicator.
	 */
	public void getFansDate() {
		String stringurl = "http://app.example/index.php?g=api&m=Userservice&a=getfansroster";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("page", page+"");
		params.addQueryStringParameter("pagesize", "10");

		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, stringurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Undoes the increment made by the pull so the next pull up asks for the
						// same page again: page 3 fails and drops to 2, and the next pull up
						// requests 3.
						page--;
						dp.dismiss();
						// Stops the header or footer spinner started by the pull.
						fans_pull_list.onRefreshComplete();
						UIUtils.MakeText("与服务器连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						fans_pull_list.onRefreshComplete();
						dp.dismiss();
						// Drops the previous page's rows; list is reassigned below from the parse
						// result.
						if (list != null) {
							list.clear();
						}
						try {
							
							JSONObject js = new JSONObject(responseInfo.result);
							// Code 1 means the server returned a page; any other code is handled
							// as no more data.
							if (js.getInt("code") == 1) {
								// A fresh first page replaces everything shown instead of being
								// appended after the old rows.
								if (page == 1) {
									lists.clear();
								}
								list = MyRecommentJson.getMyrecomment(js);
								initView();
							} else {
								// Rolls back the page that had no data. Pulling up from page 1 to
								// 2 drops back to 1 and shows no message; pulling up from 2 to 3
								// drops to 2 and shows the no-more-data message.
								page--;
								if(page !=1){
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
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts at the first page; the success callback then clears lists before adding rows.
		page = 1;
		getFansDate();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances the page before the request; the callback subtracts 1 again if the page fails
		// or comes back empty.
		page++;
		getFansDate();
	}

	/**
	 * Appends the latest page to lists, then binds the adapter the first time or tells the
	 * existing one to redraw; the adapter reads lists directly, so no copy is passed.
	 */
	public void initView() {
		if (list != null) {
			lists.addAll(list);
		}
		if (adapter == null) {
			adapter = new FansAdapter(lists);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Renders fan rows from the shared list, and serves as both the button listener and the cancel
	 * listener of the long-press action sheet.
	 */
	private class FansAdapter extends BaseAdapter implements ActionSheet_User.OnActionSheetSelected,DialogInterface.OnCancelListener{
		private List<MyRecommentEntity> date;
		/**
		 * Row index saved by the last long press and read when the sheet reports a button.
		 */
		private int positions;
		public FansAdapter(List<MyRecommentEntity> list) {
			this.date = list;
		}
		
		@Override
		public int getCount() {
			// A null list displays as empty.
			return (date==null)?0:date.size();
		}

		@Override
		public Object getItem(int position) {
			return date.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are row positions, so they shift when a row is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows get their holder back from the tag instead of looking up their views
			// again.
			if(convertView==null){
				convertView = LayoutInflater.from(MyFansActivity.this)
						.inflate(R.layout.item_fans, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final MyRecommentEntity myRecommentEntity = date.get(position);
			// The entity stores only a file name, which is joined to the uploads base address.
			String photo = "http://app.example/uploads/" + myRecommentEntity.getPhoto();
			ImageLoader.getInstance().displayImage(photo, holder.item_fanss_photo,
					options);
			holder.item_fanss_name.setText(date.get(position).nickname);
			// Age text is written only when present; for example, 24 is shown followed by the
			// years suffix.
			if (!TextUtils.isEmpty(myRecommentEntity.getAge())) {
				holder.item_fanss_years.setText(myRecommentEntity.getAge()+"岁");
			}
			// Gender 1 styles the row as male and gender 2 as female; any other value leaves
			// whatever styling the view already has.
			if (!TextUtils.isEmpty(myRecommentEntity.getGender()) && Integer.parseInt(myRecommentEntity.getGender()) == 1) {
				holder.item_fans_sex_linear.setBackgroundResource(R.drawable.my_friend_man_button);
				holder.man_gender.setVisibility(View.VISIBLE);
				holder.woman_gender.setVisibility(View.GONE);
				holder.item_fanss_name.setTextColor(Color.parseColor("#4AC2CD"));
			}
			if (!TextUtils.isEmpty(myRecommentEntity.getGender()) && Integer.parseInt(myRecommentEntity.getGender()) == 2) {
				holder.item_fans_sex_linear.setBackgroundResource(R.drawable.my_friend_woman_button);
				holder.man_gender.setVisibility(View.GONE);
				holder.woman_gender.setVisibility(View.VISIBLE);
				holder.item_fanss_name.setTextColor(Color.parseColor("#C3478A"));
			}
			// City and province are shown only when both are present; otherwise city shows the
			// unknown text and province is blanked.
			if(TextUtils.isEmpty(myRecommentEntity.city)||TextUtils.isEmpty(myRecommentEntity.province)){
				holder.item_fans_city.setText("未知");
				holder.item_fans_provice.setText("");
			}else{
				holder.item_fans_city.setText(myRecommentEntity.city);
				holder.item_fans_provice.setText(myRecommentEntity.province);
			}
			holder.commend_num.setText("亲友团"+myRecommentEntity.renum+"位");
			
			// Tapping a row opens that user's profile, passing the row's username.
			holder.fans_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UIUtils.getContext(),UserInfo_Activity.class);
					intent.putExtra("username", date.get(position).getUsername());
					startActivity(intent);
				}
			});
			
			holder.fans_item.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// The sheet reports its button to onClick on this adapter; positions is set
					// right after showing it, which is before the user can tap a button.
					ActionSheet_User.showSheet(MyFansActivity.this, FansAdapter.this, FansAdapter.this);
					positions = position;
					ActionSheet_User.setblack();
					
					// Returning true consumes the long press so the tap listener does not also
					// fire.
					return true;
				}
			});
			
			return convertView;
		}
		
		/**
		 * Caches the row's child views so getView avoids repeated findViewById calls.
		 */
		class ViewHolder{
			ImageView item_fanss_photo;
			TextView item_fanss_name;
			TextView item_fanss_years;
			TextView item_fanss_constellation;
			ImageView man_gender;
			ImageView woman_gender;
			LinearLayout item_fans_sex_linear;
			private TextView commend_num;  //亲友团
			private TextView item_fans_city;
			private TextView item_fans_provice;
			LinearLayout fans_item;
			
			public ViewHolder(View view) {
				item_fanss_photo = (ImageView) view
						.findViewById(R.id.imageView1);
				item_fanss_name = (TextView) view.findViewById(R.id.name);
				man_gender = (ImageView) view.findViewById(R.id.man_gender);
				woman_gender = (ImageView) view.findViewById(R.id.woman_gender);
				item_fanss_years = (TextView) view.findViewById(R.id.age);
				commend_num = (TextView) view.findViewById(R.id.commend_num);
				item_fans_city = (TextView) view
						.findViewById(R.id.item_fans_city);
				item_fans_provice = (TextView) view
						.findViewById(R.id.item_fans_provice);
				fans_item = (LinearLayout) view.findViewById(R.id.item_fans_item);
				item_fans_sex_linear = (LinearLayout) view.findViewById(R.id.item_fans_sex_linear);
			}
		}

		/**
		 * Cancelling the sheet does nothing; positions keeps its value until the next long press.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
		}

		@Override
		public void onClick(int whichButton) {
			// Button 0 removes the fan, sending the fan as username and the current user as
			// friendname, which is the reverse of the follow screen's request.
			if(whichButton==0){
				com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
				rp.put("username", date.get(positions).getUsername());
				rp.put("friendname", UIUtils.getUsername());
				HttpUtil.get("http://app.example/index.php?g=api&m=userservice&a=deleteroster", rp, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// On code 1, sets the global update flag, removes the row from the
							// shared list and redraws; any other code leaves the list unchanged.
							if(response.getInt("code")==1){
								BaseApplication.UpdateInfo=true;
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
